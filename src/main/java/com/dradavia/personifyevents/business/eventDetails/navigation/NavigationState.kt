package com.dradavia.personifyevents.business.eventDetails.navigation

import com.dradavia.personifyevents.database.eventData.navigation.NavigationItem
import com.dradavia.personifyevents.utils.redux.State

import kotlin.properties.Delegates

/**
 * The event's pages, the nav id of the page shown and the nav ids opened before it (last = current).
 */
class NavigationState : State() {
    var pages: List<NavigationItem>? by Delegates.observable(null) { _, _, _ -> notify(NavigationStateKey.PAGES) }

    var currentNavId: Int? by Delegates.observable(null) { _, _, _ -> notify(NavigationStateKey.NAV_ID) }

    /**
     * Changed in place by the reducer, so it notifies nobody.
     */
    var navHistory: MutableList<Int> = mutableListOf()
}
