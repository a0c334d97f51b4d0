/*
 * Row form of a recent event. toRecentEvent copies every field across unchanged, mirroring
 * RecentEvent.toDbRecentEvent.
 */
package com.dradavia.personifyevents.database.appData

import com.dradavia.personifyevents.business.events.model.RecentEvent

/**
 * A stored row of the RecentEvent table.
 */
data class DbRecentEvent(
        val eventId: Int,
        val name: String,
        val location: String?,
        val startDate: String?,
        val endDate: String?
) {
    fun toRecentEvent(): RecentEvent = RecentEvent(eventId, name, location, startDate, endDate)
}
