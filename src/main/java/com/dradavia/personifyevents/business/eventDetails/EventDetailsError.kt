package com.dradavia.personifyevents.business.eventDetails

/**
 * Errors of the event setup that the event screen shows to the user.
 */
enum class EventDetailsError {
    obtainDatabaseFail
}
