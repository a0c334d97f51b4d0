package com.dradavia.personifyevents.api.eventDetail

import com.google.gson.Gson
import com.dradavia.personifyevents.api.ApiHelper
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.IApiFetcher
import com.dradavia.personifyevents.api.eventDetail.model.EventDetail
import com.dradavia.personifyevents.error.ApiError

class EventDetailFetcher(private val apiFetcher: IApiFetcher, private val gson: Gson) : IEventDetailFetcher {
    override fun fetchEventDetail(eventId: Int): EventDetail =
        apiFetcher.getSync(emptyMap(), ApiUrlBuilder.getEventUrl(eventId)).use { response ->
            if (!response.isSuccessful) {
                throw ApiError(this, response.message, "Unable to obtain event detail", response.request.url.encodedPath,
                    response.code, ApiHelper.convertHeadersToMap(response.request.headers))
            }
            gson.fromJson(response.body!!.charStream(), EventDetail::class.java)
        }
}
