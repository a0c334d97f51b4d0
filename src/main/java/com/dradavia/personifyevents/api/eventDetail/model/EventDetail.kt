package com.dradavia.personifyevents.api.eventDetail.model

/**
 * The API's event detail answer: {"data":{"records":[ event ]}}.
 */
data class EventDetail(val data: EventDetailData?)
