/*
 * A width and a height that share one type.
 */
package com.dradavia.personifyevents.utils.structures

data class Size<T>(val width: T, val height: T)
