/*
 * Unit tests for TracksHelper.buildSessions and buildTracks, run on four sessions and two tracks
 * built in memory. buildSessions is expected to sort by date and then time. It keeps the sessions
 * whose text, or whose track's name, contains the query, ignoring case. buildTracks keeps the
 * tracks whose name matches or that hold a matching session, and it passes a null track list
 * through as null.
 */
package com.dradavia.personifyevents.tracks

import com.dradavia.personifyevents.business.eventDetails.tracks.TracksHelper
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.tracks.Track

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TracksHelperTest {
    /**
     * Puts date and time in both as text and as the Ints that the ordering below follows; room,
     * sponsor and html are the searchable fields the tests vary.
     */
    private fun session(id: Int, title: String, date: Int, time: Int, room: String? = null, sponsor: String? = null, html: String = "") =
        Session(id, id, null, 0, title, "", "S-$id", room, false, false, false, html, "day $date", "$time", "", date, time, sponsor, null, null, null, null, "")

    private val sessions = listOf(
        session(1, "Closing panel", 2, 1500, room = "Hall A"),
        session(2, "Design for makers", 1, 1030, sponsor = "Globex"),
        session(3, "Opening keynote", 1, 900, html = "<p>The <b>year ahead</b></p>"),
        session(4, "Building a rover", 2, 900)
    )
    /**
     * Track 1 holds sessions 3 and 4 and track 2 holds session 2, while session 1 belongs to no
     * track.
     */
    private val tracks = listOf(Track(1, "Technology", listOf(3, 4)), Track(2, "Design", listOf(2)))

    private fun ids(list: List<Session>) = list.map { it.sessionId }

    @Test
    fun sessionsAreOrderedByDateThenTimeAndMatchTheirTextOrTheirTrackName() {
        // Day 1 at 900 and 1030 comes before day 2 at 900 and 1500, which gives 3, 2, 4, 1.
        assertEquals(listOf(3, 2, 4, 1), ids(TracksHelper.buildSessions(tracks, sessions, "")))
        // Room, sponsor and the plain text of the HTML are searched, case-insensitively.
        assertEquals(listOf(1), ids(TracksHelper.buildSessions(tracks, sessions, "hall a")))
        assertEquals(listOf(2), ids(TracksHelper.buildSessions(tracks, sessions, "GLOBEX")))
        assertEquals(listOf(3), ids(TracksHelper.buildSessions(tracks, sessions, "year ahead")))
        // A track's name brings in its sessions.
        assertEquals(listOf(3, 4), ids(TracksHelper.buildSessions(tracks, sessions, "techno")))
        // A null session list gives an empty list, not null.
        assertEquals(emptyList<Int>(), ids(TracksHelper.buildSessions(tracks, null, "x")))
    }

    @Test
    fun tracksMatchByNameOrThroughTheirSessions() {
        assertNull(TracksHelper.buildTracks(null, sessions, "rover"))
        // A blank query such as a single space returns all tracks unchanged.
        assertEquals(tracks, TracksHelper.buildTracks(tracks, sessions, " "))
        assertEquals(listOf(2), TracksHelper.buildTracks(tracks, sessions, "design")!!.map { it.trackId })
        // "rover" matches only session 4's title, and that session lies in track 1.
        assertEquals(listOf(1), TracksHelper.buildTracks(tracks, sessions, "rover")!!.map { it.trackId })
        // Session 1 is in no track, so its room finds none.
        assertEquals(emptyList<Track>(), TracksHelper.buildTracks(tracks, sessions, "hall a"))
    }
}
