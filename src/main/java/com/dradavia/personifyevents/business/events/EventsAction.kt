/*
 * Actions for loading the event list (success or failure), loading and editing recent events, and
 * setting the query.
 */
package com.dradavia.personifyevents.business.events

import com.dradavia.personifyevents.utils.redux.IAction

enum class EventsAction : IAction {
    EVENT_LIST_OBTAIN,
    EVENT_LIST_OBTAIN_SUCCESS,
    EVENT_LIST_OBTAIN_FAIL,
    RECENT_EVENT_LIST_OBTAIN,
    RECENT_EVENT_LIST_OBTAIN_SUCCESS,
    ADD_EVENT_TO_RECENT,
    REMOVE_EVENT_FROM_RECENT,
    SET_SEARCH_QUERY
}
