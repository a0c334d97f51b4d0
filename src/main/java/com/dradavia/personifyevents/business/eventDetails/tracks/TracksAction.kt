package com.dradavia.personifyevents.business.eventDetails.tracks

import com.dradavia.personifyevents.utils.redux.IAction

/**
 * Actions of the tracks and sessions pages.
 */
enum class TracksAction : IAction {
    OBTAIN_TRACKS, OBTAIN_TRACKS_SUCCESS,
    OBTAIN_SESSIONS, OBTAIN_SESSIONS_SUCCESS,
    SESSION_PREF_UPDATE,
    SET_TRACKS_SEARCH_QUERY, SET_SESSIONS_SEARCH_QUERY
}
