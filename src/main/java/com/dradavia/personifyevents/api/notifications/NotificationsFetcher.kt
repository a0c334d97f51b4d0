/*
 * Subscribes and unsubscribes a push token for an event at the notifications address. subscribe
 * POSTs a JSON body, and unsubscribe sends a DELETE with the same values as query parameters. Both
 * run blocking through one helper that checks the status.
 */
package com.dradavia.personifyevents.api.notifications

import com.dradavia.personifyevents.api.ApiHelper
import com.dradavia.personifyevents.api.ApiUrlBuilder

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class NotificationsFetcher(private val client: OkHttpClient) : INotificationsFetcher {

    override fun subscribe(eventId: Int, token: String) {
        // Event 5 gives {"eventId":5,"token":...}, with eventId as a JSON number.
        val body = JSONObject().put("eventId", eventId).put("token", token).toString()
        execute(Request.Builder().url(ApiUrlBuilder.getNotificationsUrl())
            .post(body.toRequestBody("application/json".toMediaType())))
    }

    override fun unsubscribe(eventId: Int, token: String) {
        // Query parameters are encoded by the builder, so the token is passed raw.
        val url = ApiUrlBuilder.getNotificationsUrl().toHttpUrl().newBuilder()
            .addQueryParameter("token", token).addQueryParameter("eventId", eventId.toString()).build()
        execute(Request.Builder().url(url).delete())
    }

    private fun execute(request: Request.Builder) {
        // use closes the response after the check, whether it passes or throws ApiError.
        client.newCall(request.build()).execute().use {
            ApiHelper.checkSuccess(this, it, "Notifications request failed")
        }
    }
}
