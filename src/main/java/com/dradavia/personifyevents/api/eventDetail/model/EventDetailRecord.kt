package com.dradavia.personifyevents.api.eventDetail.model

/**
 * The fields of the event detail that the app reads.
 */
data class EventDetailRecord(val splashImageName: String?)
