package com.dradavia.personifyevents.business.eventDetails.tracks

import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.tracks.Track
import com.dradavia.personifyevents.utils.toLower

/**
 * Search and ordering of tracks and sessions. A query matches a session by its searchIndex and a
 * track by its name; a track also matches through any of its sessions, and a session through the
 * name of any track it belongs to. A blank query matches everything.
 */
object TracksHelper {
    /**
     * Tracks that match the query, in their own order; null while tracks are not loaded.
     */
    fun buildTracks(allTracks: List<Track>?, allSessions: List<Session>?, sessionsSearchQuery: String): List<Track>? {
        val query = toLower(sessionsSearchQuery.trim())
        if (allTracks == null || query.isEmpty()) return allTracks
        val matchingIds = allSessions.orEmpty().filter { it.searchIndex.contains(query) }.map { it.sessionId }.toSet()
        return allTracks.filter { track ->
            toLower(track.name).contains(query) || track.sessionIds.any { it in matchingIds }
        }
    }

    /**
     * Sessions that match the query, ordered by date then time so that each date forms one group.
     */
    fun buildSessions(allTracks: List<Track>?, allSessions: List<Session>?, sessionsSearchQuery: String): List<Session> {
        val query = toLower(sessionsSearchQuery.trim())
        val trackSessionIds = allTracks.orEmpty().filter { toLower(it.name).contains(query) }
            .flatMap { it.sessionIds }.toSet()
        return allSessions.orEmpty()
            .filter { query.isEmpty() || it.searchIndex.contains(query) || it.sessionId in trackSessionIds }
            .sortedWith(compareBy({ it.dateSortId }, { it.timeSortId }))
    }
}
