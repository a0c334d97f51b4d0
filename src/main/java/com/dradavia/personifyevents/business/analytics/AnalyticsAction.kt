package com.dradavia.personifyevents.business.analytics

import com.dradavia.personifyevents.utils.redux.IAction

/**
 * Analytics steps: set up (user id, then session), and tracking of screen events.
 */
enum class AnalyticsAction : IAction {
    SET_UP_ANALYTICS,
    OBTAIN_USER_ID,
    OBTAIN_USER_SESSION, OBTAIN_USER_SESSION_SUCCESS,
    TRACK_EVENT
}
