/*
 * A pair of x and y values that share one type.
 */
package com.dradavia.personifyevents.utils.structures

data class Point<T>(val x: T, val y: T)
