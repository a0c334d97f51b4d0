package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view

import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.presentation.Props

/**
 * A null exhibitors list means data is not loaded yet; an empty list means nothing to show.
 */
data class ExhibitorsListViewProps(
    val exhibitors: List<Exhibitor>? = null,
    val query: String = "",
    val customization: EventCustomization? = null,
    val onSelectExhibitor: ((Exhibitor) -> Unit)? = null,
    val toggleFavorite: ((Exhibitor) -> Unit)? = null,
    val onScroll: (() -> Unit)? = null
) : Props()
