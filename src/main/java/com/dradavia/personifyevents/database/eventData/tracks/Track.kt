package com.dradavia.personifyevents.database.eventData.tracks

/**
 * One track of the event with the ids of its sessions (Session.sessionId).
 */
data class Track(
    val trackId: Int,
    val name: String,
    val sessionIds: List<Int>
)
