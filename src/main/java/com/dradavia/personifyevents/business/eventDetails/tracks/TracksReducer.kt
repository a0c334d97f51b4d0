/*
 * Applies the tracks and sessions actions to TracksState. It stores the loaded lists, patches one
 * session's favourite flag, sets the two search queries, and resets everything when the event
 * context is cleaned. Every branch mutates and returns the same state object, and each field write
 * notifies separately.
 */
package com.dradavia.personifyevents.business.eventDetails.tracks

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.tracks.Track
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class TracksReducer(initialState: TracksState) : Reducer<TracksState>(initialState) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?): State {
        return when (action) {
            // Null data sets the tracks back to not loaded.
            TracksAction.OBTAIN_TRACKS_SUCCESS -> state.apply { tracks = data as List<Track>? }
            TracksAction.OBTAIN_SESSIONS_SUCCESS -> state.apply { sessions = data as List<Session>? }
            // Only the session named by the pref changes; copy() keeps its search index.
            TracksAction.SESSION_PREF_UPDATE -> state.apply {
                // A payload that is null or not a SessionPref throws here.
                val pref = data as SessionPref
                // While sessions is null, the safe call leaves it null and the pref is dropped.
                // Example: with sessions 4 and 7 and a pref for session 7 with isFavorite true, a
                // new list is assigned in which only session 7 is a copy.
                sessions = sessions?.map {
                    if (it.sessionId == pref.sessionId) it.copy(isFavorite = pref.isFavorite) else it
                }
            }
            // The cast is non-null, so a null query throws.
            TracksAction.SET_TRACKS_SEARCH_QUERY -> state.apply { tracksSearchQuery = data as String }
            TracksAction.SET_SESSIONS_SEARCH_QUERY -> state.apply { sessionsSearchQuery = data as String }
            // The queries return to empty strings, which TracksHelper treats as matching
            // everything, so the next event starts unfiltered.
            EventDetailsAction.CLEAN_EVENT_CONTEXT -> state.apply {
                tracks = null
                sessions = null
                tracksSearchQuery = ""
                sessionsSearchQuery = ""
            }
            else -> state
        }
    }
}
