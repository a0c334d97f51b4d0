package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.utils.redux.IAction

/**
 * Actions of the exhibitors pages: loading, the user's marks, the search and the category to open.
 */
enum class ExhibitorsAction : IAction {
    OBTAIN_EXHIBITORS, OBTAIN_EXHIBITORS_SUCCESS,
    OBTAIN_EXHIBITOR_CATEGORIES, OBTAIN_EXHIBITOR_CATEGORIES_SUCCESS,
    EXHIBITOR_PREF_UPDATE,
    SET_SEARCH_QUERY,
    SET_INITIAL_CATEGORY_ID, CLEAR_INITIAL_CATEGORY_ID,
    SET_INITIAL_SUB_CATEGORY_ID, CLEAR_INITIAL_SUB_CATEGORY_ID
}
