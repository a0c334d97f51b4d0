package com.dradavia.personifyevents.business.events

/**
 * Errors of the events list; the message is what the list shows.
 */
enum class EventsError(val message: String) {
    eventsObtainFail("Unable to load the events")
}
