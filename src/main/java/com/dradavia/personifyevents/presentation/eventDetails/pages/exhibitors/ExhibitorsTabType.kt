package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors

/**
 * The pages of the exhibitors screen; intValue is both the page index and the tab position.
 */
enum class ExhibitorsTabType(val intValue: Int) {
    AllExhibitors(0),
    Categories(1),
    Favorites(2)
}
