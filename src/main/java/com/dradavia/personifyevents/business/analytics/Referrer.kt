/*
 * Screen name strings kept as analytics referrer values.
 */
package com.dradavia.personifyevents.business.analytics

object Referrer {
    const val DASHBOARD = "Dashboard"
    const val EXHIBITOR_LIST = "ExhibitorList"
    const val SESSION_LIST = "SessionList"
}
