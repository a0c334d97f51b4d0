package com.dradavia.personifyevents.business.eventDetails.exhibitors.model

/**
 * The user's own marks on an exhibitor of an event, kept in the app database; id is the row id
 * there (null for a mark not saved yet).
 */
data class ExhibitorPref(
    val eventId: Int,
    val id: Int?,
    val exhibitorId: Int,
    val isFavorite: Boolean,
    val isVisited: Boolean
)
