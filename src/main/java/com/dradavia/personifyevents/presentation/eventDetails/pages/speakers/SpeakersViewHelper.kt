package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers

import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem
import com.dradavia.personifyevents.utils.toLower

object SpeakersViewHelper {
    /**
     * Prefix, first, middle and last name and suffix, skipping blank parts; "" for no speaker.
     */
    fun getSpeakerFullName(speaker: SpeakerItem?): String = speaker?.run {
        listOf(prefix, firstName, middleName, lastName, suffix).filterNot { it.isNullOrBlank() }.joinToString(" ")
    } ?: ""

    /**
     * The speaker's sessions in the order of sessions; null while either list is not loaded.
     */
    fun filterSpeakerSessions(sessionIds: List<Int>?, sessions: List<Session>?): List<Session>? {
        if (sessionIds == null || sessions == null) return null
        return sessions.filter { it.sessionId in sessionIds }
    }

    /**
     * Speakers whose searchIndex contains the query, ignoring case; a blank query keeps all.
     */
    fun filterSpeakers(speakers: List<SpeakerWithSessionIds>?, query: String): List<SpeakerWithSessionIds>? {
        val text = toLower(query.trim())
        return if (text.isEmpty()) speakers else speakers?.filter { it.speaker.searchIndex.contains(text) }
    }
}
