/*
 * Tests two rules: flat speaker-session rows are grouped into one entry per speaker, and a
 * speaker's sessions are picked from the session list. row and session build fixtures that vary
 * only their ids.
 */
package com.dradavia.personifyevents.speakers

import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakersSideEffect
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.SpeakersViewHelper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpeakersRulesTest {
    private fun row(id: Int, speakerId: Int, sessionId: Int) = SpeakerItem(id, speakerId, null, "F$speakerId", "", "L", "C", "",
        null, "", null, null, sessionId, "", "")

    private fun session(id: Int) = Session(id, id, null, 0, "S$id", "", null, null, false, false, false, "", "", "", "", 0, 0,
        null, null, null, null, null, "")

    @Test
    fun rowsAreGroupedBySpeakerWithAllTheirSessions() {
        // Speaker 7 has rows for sessions 1, 3 and 3 again, yet its entry lists 1 and 3 once each;
        // speakers keep first-seen order, 7 then 8.
        val grouped = SpeakersSideEffect.groupBySpeaker(listOf(row(1, 7, 1), row(2, 8, 2), row(3, 7, 3), row(4, 7, 3)))
        assertEquals(listOf(7 to listOf(1, 3), 8 to listOf(2)), grouped.map { it.speaker.speakerId to it.sessionIds })
    }

    @Test
    fun sessionFilterKeepsTheSpeakersSessionsAndWaitsForBothLists() {
        val sessions = (1..4).map { session(it) }
        // Ids asked for as 4, 2 come back as 2, 4, following the session list; a null on either
        // side gives null.
        assertEquals(listOf(2, 4), SpeakersViewHelper.filterSpeakerSessions(listOf(4, 2), sessions)!!.map { it.sessionId })
        assertNull(SpeakersViewHelper.filterSpeakerSessions(listOf(2), null))
        assertNull(SpeakersViewHelper.filterSpeakerSessions(null, sessions))
    }
}
