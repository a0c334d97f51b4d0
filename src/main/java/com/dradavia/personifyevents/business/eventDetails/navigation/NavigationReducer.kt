/*
 * Applies navigation actions by changing the reducer's NavigationState in place and returning that
 * same object. A success action stores the page list, history actions push or pop nav ids at the
 * end of the list, and cleaning the event context clears all three fields.
 */
package com.dradavia.personifyevents.business.eventDetails.navigation

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.navigation.NavigationItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class NavigationReducer(initialState: NavigationState) :
        Reducer<NavigationState>(initialState) {
    override fun reduce(action: IAction, data: Any?): State {
        val state = this.state
        when (action) {
            NavigationAction.OBTAIN_NAVIGATION_SUCCESS -> state.pages = data as List<NavigationItem>
            NavigationAction.SET_CURRENT_NAV_ID -> state.currentNavId = data as Int
            NavigationAction.ADD_NAV_ID_TO_HISTORY -> state.navHistory.add(data as Int)
            // Removes the newest entry, so the history acts as a stack; this requires at least one
            // entry to be present.
            NavigationAction.REMOVE_NAV_ID_FROM_HISTORY -> state.navHistory.removeAt(state.navHistory.size - 1)
            EventDetailsAction.CLEAN_EVENT_CONTEXT -> {
                state.pages = null
                state.currentNavId = null
                state.navHistory = mutableListOf()
            }
        }
        return state
    }
}
