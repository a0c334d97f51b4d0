/*
 * Applies events actions to the shared EventsState by changing that same state object in place and
 * returning it. Each assignment goes through the state's observable properties. Actions not listed
 * here leave the state untouched.
 */
package com.dradavia.personifyevents.business.events

import com.dradavia.personifyevents.api.event.model.EventMetaApi
import com.dradavia.personifyevents.business.events.EventsAction.EVENT_LIST_OBTAIN
import com.dradavia.personifyevents.business.events.EventsAction.EVENT_LIST_OBTAIN_FAIL
import com.dradavia.personifyevents.business.events.EventsAction.EVENT_LIST_OBTAIN_SUCCESS
import com.dradavia.personifyevents.business.events.EventsAction.RECENT_EVENT_LIST_OBTAIN_SUCCESS
import com.dradavia.personifyevents.business.events.EventsAction.SET_SEARCH_QUERY
import com.dradavia.personifyevents.business.events.EventsError.eventsObtainFail
import com.dradavia.personifyevents.business.events.model.RecentEvent
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class EventsReducer(
        initialState: EventsState
) : Reducer<EventsState>(
        initialState
) {
    /**
     * The result is always the same state instance. The data payload must match the action: for
     * example, SET_SEARCH_QUERY needs a non-null String, or the cast throws.
     */
    override fun reduce(action: IAction, data: Any?): State = when (action) {
        // Starting a new fetch clears any error left over from an earlier failure.
        EVENT_LIST_OBTAIN -> state.apply { error = null }
        EVENT_LIST_OBTAIN_FAIL -> state.apply { error = eventsObtainFail }
        EVENT_LIST_OBTAIN_SUCCESS -> state.apply { events = data as List<EventMetaApi> }
        RECENT_EVENT_LIST_OBTAIN_SUCCESS -> state.apply { recentEvents = data as List<RecentEvent> }
        SET_SEARCH_QUERY -> state.apply { searchQuery = data as String }

        else -> state
    }
}
