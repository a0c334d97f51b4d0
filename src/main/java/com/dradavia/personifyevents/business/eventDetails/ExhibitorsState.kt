/*
 * Holds the shared state of the exhibitors pages. Each property notifies with its old and new
 * value on every assignment; the delegate does not compare them, so assigning an equal list still
 * notifies.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorCategory
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.utils.redux.State
import kotlin.properties.Delegates

/**
 * Null lists mean not loaded yet.
 */
class ExhibitorsState : State() {
    var exhibitors: List<Exhibitor>? by Delegates.observable(null) { _, old, new ->
        notify(oldValue = old, newValue = new)
    }

    var categories: List<ExhibitorCategory>? by Delegates.observable(null) { _, old, new ->
        notify(oldValue = old, newValue = new)
    }

    /**
     * Starts empty, and the helper's filters treat a blank query as no filter, keeping every
     * exhibitor and category.
     */
    var searchQuery: String by Delegates.observable("") { _, old, new ->
        notify(oldValue = old, newValue = new)
    }

    /**
     * Category and sub-category to open on the categories page, from the page arguments.
     */
    var initialCategoryId: Int? by Delegates.observable(null) { _, old, new ->
        notify(oldValue = old, newValue = new)
    }

    var initialSubCategoryId: Int? by Delegates.observable(null) { _, old, new ->
        notify(oldValue = old, newValue = new)
    }
}
