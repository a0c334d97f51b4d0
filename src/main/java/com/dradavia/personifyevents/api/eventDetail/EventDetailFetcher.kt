/*
 * Fetches one event's detail with a blocking GET of the event address. A status check throws
 * ApiError, then Gson parses the body into EventDetail; use closes the response either way.
 */
package com.dradavia.personifyevents.api.eventDetail

import com.google.gson.Gson
import com.dradavia.personifyevents.api.ApiHelper
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.IApiFetcher
import com.dradavia.personifyevents.api.eventDetail.model.EventDetail

class EventDetailFetcher(private val apiFetcher: IApiFetcher, private val gson: Gson) : IEventDetailFetcher {
    override fun fetchEventDetail(eventId: Int): EventDetail =
        apiFetcher.getSync(emptyMap(), ApiUrlBuilder.getEventUrl(eventId)).use { response ->
            ApiHelper.checkSuccess(this, response, "Unable to obtain event detail")
            // The body is parsed straight from its character stream, without first copying it into
            // a string.
            gson.fromJson(response.body!!.charStream(), EventDetail::class.java)
        }
}
