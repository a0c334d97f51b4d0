package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.utils.redux.IStateKey

/**
 * Keys naming the state fields of ExhibitorsState, one per observable property.
 */
enum class ExhibitorsStateKey : IStateKey {
    EXHIBITORS,
    CATEGORIES,
    SEARCH_QUERY,
    INITIAL_CATEGORY_ID,
    INITIAL_SUB_CATEGORY_ID
}
