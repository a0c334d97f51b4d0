package com.dradavia.personifyevents.business.eventDetails.tracks.model

/**
 * The user's saved choice for one session of one event; id is the app database row id (null for a
 * new pref).
 */
data class SessionPref(
    val eventId: Int,
    val id: Int? = null,
    val sessionId: Int,
    val isFavorite: Boolean
)
