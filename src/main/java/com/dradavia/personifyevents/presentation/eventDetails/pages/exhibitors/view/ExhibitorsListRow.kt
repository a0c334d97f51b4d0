package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view

import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor

/**
 * A row of an exhibitors list: a category heading or an exhibitor, indented by level.
 */
sealed class ExhibitorsListRow(val level: Int) {
    class Heading(val categoryId: Int, val title: String, val isExpanded: Boolean, level: Int) : ExhibitorsListRow(level)
    class Item(val exhibitor: Exhibitor, level: Int) : ExhibitorsListRow(level)
}
