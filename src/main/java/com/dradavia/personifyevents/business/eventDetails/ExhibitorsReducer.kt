/*
 * Applies exhibitor actions to ExhibitorsState by mutating the held state in place and returning
 * that same object. Load results replace the exhibitor and category lists, and a preference update
 * rewrites the matching exhibitors. The event-details action CLEAN_EVENT_CONTEXT resets every
 * field, and any other action returns the state unchanged.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorCategory
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class ExhibitorsReducer(initialState: ExhibitorsState) : Reducer<ExhibitorsState>(initialState) {
    override fun reduce(action: IAction, data: Any?): State {
        return when (action) {
            ExhibitorsAction.OBTAIN_EXHIBITORS_SUCCESS ->
                state.apply { exhibitors = data as List<Exhibitor>? }
            ExhibitorsAction.OBTAIN_EXHIBITOR_CATEGORIES_SUCCESS ->
                state.apply { categories = data as List<ExhibitorCategory>? }
            ExhibitorsAction.EXHIBITOR_PREF_UPDATE ->
                state.apply{
                    // Replaces each exhibitor whose id equals pref.exhibitorId with a copy
                    // carrying the new flags; for ids 1, 2, 3 and a pref for 2, only the second is
                    // replaced. A null list stays null.
                    exhibitors = (data as ExhibitorPref).let {pref ->
                        exhibitors?.map{exhibitor ->
                            if (exhibitor.id == pref.exhibitorId) {
                                exhibitor.copy(isFavorite = pref.isFavorite, isVisited = pref.isVisited)
                            } else exhibitor
                        }
                    }
                }
            ExhibitorsAction.SET_SEARCH_QUERY ->
                state.apply { searchQuery = data as String }
            ExhibitorsAction.SET_INITIAL_CATEGORY_ID ->
                state.apply { initialCategoryId = data as? Int }
            ExhibitorsAction.CLEAR_INITIAL_CATEGORY_ID ->
                state.apply { initialCategoryId = null }
            ExhibitorsAction.SET_INITIAL_SUB_CATEGORY_ID ->
                state.apply { initialSubCategoryId = data as? Int }
            ExhibitorsAction.CLEAR_INITIAL_SUB_CATEGORY_ID ->
                state.apply { initialSubCategoryId = null }
            EventDetailsAction.CLEAN_EVENT_CONTEXT ->
                state.apply {
                    exhibitors = null
                    categories = null
                    // The query resets to an empty string rather than null.
                    searchQuery = ""
                    initialCategoryId = null
                    initialSubCategoryId = null
                }
            else -> state
        }
    }
}
