package com.dradavia.personifyevents.api.eventDetail

import com.dradavia.personifyevents.api.eventDetail.model.EventDetail

interface IEventDetailFetcher {
    /**
     * Blocking; throws ApiError when the API refuses.
     */
    fun fetchEventDetail(eventId: Int): EventDetail
}
