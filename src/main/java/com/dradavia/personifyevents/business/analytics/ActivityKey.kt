/*
 * Holds the analytics activity key constant with the value "Load".
 */
package com.dradavia.personifyevents.business.analytics

object ActivityKey {
    const val LOAD = "Load"
}
