package com.dradavia.personifyevents.api.analytics

import com.dradavia.personifyevents.api.analytics.model.UserSession
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent

import retrofit2.Response

interface IAnalyticsFetcher {
    /**
     * A new user id (the body) from the analytics API.
     */
    suspend fun fetchUserId(): Response<String>

    /**
     * A new session id (the body) for the event of the given tracking guid.
     */
    suspend fun fetchSessionId(guid: String?): Response<String>

    /**
     * Sends the event with the user, session and event it belongs to.
     */
    suspend fun trackEvent(event: AnalyticEvent, userId: String, userSession: UserSession, guid: String, eventId: String): Response<Unit>
}
