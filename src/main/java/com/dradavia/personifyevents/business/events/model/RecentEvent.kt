package com.dradavia.personifyevents.business.events.model

import com.dradavia.personifyevents.database.appData.DbRecentEvent

/**
 * An event the user opened, kept in the app database to be shown in the recent events.
 */
data class RecentEvent(
        val eventId: Int,
        val name: String,
        val location: String?,
        val startDate: String?,
        val endDate: String?
) {
    fun toDbRecentEvent(): DbRecentEvent = DbRecentEvent(eventId, name, location, startDate, endDate)
}
