package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks

/**
 * Pages of the tracks screen; intValue is the page and tab index when the event has tracks.
 */
enum class TracksTabType(val intValue: Int) {
    Tracks(0),
    AllSessions(1),
    Favorites(2)
}
