package com.dradavia.personifyevents.business.eventDetails.tracks

import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.tracks.Track
import com.dradavia.personifyevents.utils.redux.State

import kotlin.properties.Delegates

/**
 * Tracks and sessions of the open event (null until loaded) and the two search queries.
 */
class TracksState : State() {
    var tracks: List<Track>? by Delegates.observable(null) { _, _, _ -> notify() }

    var sessions: List<Session>? by Delegates.observable(null) { _, _, _ -> notify() }

    /** Query of the tracks page: filters its tracks, all sessions and favourites tabs. */
    var tracksSearchQuery: String by Delegates.observable("") { _, _, _ -> notify() }

    /** Query of one track's sessions page. */
    var sessionsSearchQuery: String by Delegates.observable("") { _, _, _ -> notify() }
}
