package com.dradavia.personifyevents.business.eventDetails.navigation

import com.dradavia.personifyevents.utils.redux.IStateKey

/**
 * Keys naming the observable fields of NavigationState.
 */
enum class NavigationStateKey : IStateKey {
    PAGES,
    NAV_ID
}
