/*
 * Holds the events state as four observable properties, seeded from the constructor parameters.
 * Every later assignment calls notify with the old and new values, even when they are equal. The
 * data class equals, hashCode and copy see only those seeds, not the current values.
 */
package com.dradavia.personifyevents.business.events

import com.dradavia.personifyevents.api.event.model.EventMetaApi
import com.dradavia.personifyevents.business.events.model.RecentEvent
import com.dradavia.personifyevents.utils.redux.State

import kotlin.collections.emptyList
import kotlin.properties.Delegates

data class EventsState(
        private val initEvents: List<EventMetaApi>? = null,
        private val initRecentEvents: List<RecentEvent> = emptyList(),
        private val initSearchQuery: String = "",
        private val initError: EventsError? = null
) : State() {
    /**
     * Defaults to null, and EventsReducer replaces it only on EVENT_LIST_OBTAIN_SUCCESS, so null
     * marks a list not yet loaded rather than an empty one.
     */
    var events: List<EventMetaApi>? by Delegates.observable(initEvents) { _, old, new ->
        notify(oldValue = old, newValue = new)
    }
    var recentEvents: List<RecentEvent> by Delegates.observable(initRecentEvents) { _, old, new ->
        notify(oldValue = old, newValue = new)
    }
    var searchQuery: String by Delegates.observable(initSearchQuery) { _, old, new ->
        notify(oldValue = old, newValue = new)
    }
    var error: EventsError? by Delegates.observable(initError) { _, old, new ->
        notify(oldValue = old, newValue = new)
    }
}
