/*
 * Holds the list of event records inside the event detail answer.
 */
package com.dradavia.personifyevents.api.eventDetail.model

data class EventDetailData(val records: List<EventDetailRecord>?)
