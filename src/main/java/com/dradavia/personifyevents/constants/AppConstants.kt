package com.dradavia.personifyevents.constants

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.application.DradaviaEvents

/**
 * The app's settings from res/values/customization.xml. The system property api.base.url, when
 * set, points the API elsewhere (tests use it for the stand-in's port).
 */
object AppConstants {
    private val resources get() = DradaviaEvents.instance.resources

    val apiBaseUrl: String
        get() = System.getProperty("api.base.url") ?: resources.getString(R.string.api_base_url)
    val containerId: String get() = resources.getString(R.string.container_id)
    val authType: String get() = resources.getString(R.string.auth_type)
    val token: String get() = resources.getString(R.string.auth_token)
    val eventId: Int get() = resources.getInteger(R.integer.premium_event_id)

    fun isEventPremium(): Boolean = resources.getBoolean(R.bool.is_event_premium)
}
