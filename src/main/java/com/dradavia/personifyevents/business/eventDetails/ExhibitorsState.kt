package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorCategory
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.utils.redux.State
import kotlin.properties.Delegates

/**
 * Null lists mean not loaded yet. Every assignment notifies with the property's key.
 */
class ExhibitorsState : State() {
    var exhibitors: List<Exhibitor>? by Delegates.observable(null) { _, old, new ->
        notify(ExhibitorsStateKey.EXHIBITORS, old, new)
    }

    var categories: List<ExhibitorCategory>? by Delegates.observable(null) { _, old, new ->
        notify(ExhibitorsStateKey.CATEGORIES, old, new)
    }

    var searchQuery: String by Delegates.observable("") { _, old, new ->
        notify(ExhibitorsStateKey.SEARCH_QUERY, old, new)
    }

    /**
     * Category and sub-category to open on the categories page, from the page arguments.
     */
    var initialCategoryId: Int? by Delegates.observable(null) { _, old, new ->
        notify(ExhibitorsStateKey.INITIAL_CATEGORY_ID, old, new)
    }

    var initialSubCategoryId: Int? by Delegates.observable(null) { _, old, new ->
        notify(ExhibitorsStateKey.INITIAL_SUB_CATEGORY_ID, old, new)
    }
}
