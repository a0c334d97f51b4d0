package com.dradavia.personifyevents.business.eventDetails.speakers.model

import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem

/**
 * One speaker (taken from its first SessionSpeaker row) and the ids of all its sessions.
 */
data class SpeakerWithSessionIds(val speaker: SpeakerItem, val sessionIds: List<Int>)
