/*
 * Talks to the analytics API through a private Retrofit interface, whose proxy sends the three
 * calls over the given OkHttp client with Gson conversion. Each call returns the raw Retrofit
 * Response, so checking the status is left to the caller.
 */
package com.dradavia.personifyevents.api.analytics

import com.dradavia.personifyevents.api.analytics.model.UserSession
import com.dradavia.personifyevents.constants.AppConstants
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The analytics API through Retrofit, on the API base URL read when this is created.
 */
class AnalyticsFetcher(client: OkHttpClient) : IAnalyticsFetcher {

    private interface AnalyticsApi {
        @GET("api/analytics/users")
        suspend fun users(): Response<String>

        @GET("api/analytics/sessions")
        suspend fun sessions(@Query("guid") guid: String?): Response<String>

        /**
         * Without JvmSuppressWildcards, Kotlin would expose the map's value type as a wildcard,
         * which Retrofit refuses for a body parameter.
         */
        @POST("api/analytics/events")
        suspend fun events(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<Unit>
    }

    /**
     * Retrofit needs a base URL ending in '/'. Any trailing slashes are trimmed and exactly one is
     * added, and the relative paths above resolve under it.
     */
    private val api = Retrofit.Builder()
        .baseUrl(AppConstants.apiBaseUrl.trimEnd('/') + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(AnalyticsApi::class.java)

    override suspend fun fetchUserId(): Response<String> = api.users()

    override suspend fun fetchSessionId(guid: String?): Response<String> = api.sessions(guid)

    /**
     * The event's fields and the ids are flattened into one JSON object. Gson's default writer
     * leaves out entries whose value is null, so unset fields are not sent.
     */
    override suspend fun trackEvent(event: AnalyticEvent, userId: String, userSession: UserSession, guid: String, eventId: String) =
        api.events(mapOf(
            "action" to event.eventAction, "value" to event.eventValue, "category" to event.eventCategory,
            "from" to event.from, "fromValue" to event.fromValue, "to" to event.to, "toValue" to event.toValue,
            "userId" to userId, "session" to userSession.session, "guid" to guid, "eventId" to eventId
        ))
}
