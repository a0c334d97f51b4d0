/*
 * Names the actions for loading navigation pages, setting the current page, and pushing or popping
 * navigation history.
 */
package com.dradavia.personifyevents.business.eventDetails.navigation

import com.dradavia.personifyevents.utils.redux.IAction

enum class NavigationAction : IAction {
    OBTAIN_NAVIGATION,
    OBTAIN_NAVIGATION_SUCCESS,
    OBTAIN_NAVIGATION_FAIL,
    SET_CURRENT_NAV_ID,
    ADD_NAV_ID_TO_HISTORY,
    REMOVE_NAV_ID_FROM_HISTORY
}
