package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.categories

import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorCategory
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.presentation.Props

/**
 * exhibitors resolve the categories' exhibitor ids; a null categories list means not loaded yet.
 * The initial ids name the category and sub-category to open.
 */
data class ExhibitorCategoryListViewProps(
    val exhibitors: List<Exhibitor>? = null,
    val categories: List<ExhibitorCategory>? = null,
    val initialCategoryId: Int? = null,
    val initialSubCategoryId: Int? = null,
    val query: String = "",
    val customization: EventCustomization? = null,
    val onSelectExhibitor: ((Exhibitor) -> Unit)? = null,
    val toggleFavorite: ((Exhibitor) -> Unit)? = null,
    val onScroll: (() -> Unit)? = null
) : Props()
