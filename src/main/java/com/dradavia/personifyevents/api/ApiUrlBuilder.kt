/*
 * Builds every API address from the base URL setting. The base is read again on each call, so a
 * changed setting shapes the next address built.
 */
package com.dradavia.personifyevents.api

import com.dradavia.personifyevents.constants.AppConstants

/**
 * Every API address, built on the base URL setting.
 */
object ApiUrlBuilder {
    /**
     * Trailing slashes are trimmed so each path can add its own; a base of "x/" or "x//" both give
     * "x/api/events".
     */
    private val baseUrl: String get() = AppConstants.apiBaseUrl.trimEnd('/')

    val eventsUrl: String get() = "$baseUrl/api/events"

    /**
     * The container segment comes from the containerId setting, not from a parameter.
     */
    fun getContainerSplashUrl(): String = "$baseUrl/api/containers/${AppConstants.containerId}/splash"

    fun getEventUrl(eventId: Int): String = "$baseUrl/api/events/$eventId"

    /**
     * The database paths hang off the event address; event 7 gives "<base>/api/events/7/db", and
     * its change check adds "/changed".
     */
    fun getEventDbUrl(eventId: Int): String = "${getEventUrl(eventId)}/db"

    fun getEventDbChangedUrl(eventId: Int): String = "${getEventUrl(eventId)}/db/changed"

    fun getEventImgUrl(eventId: Int, imageName: String): String = "${getEventUrl(eventId)}/images/$imageName"

    fun getSplash(eventId: Int, splashImageName: String): String = "${getEventUrl(eventId)}/splash/$splashImageName"

    fun getEventAdsUrl(eventId: Int): String = "${getEventUrl(eventId)}/ads"

    /**
     * Map images are addressed by the database guid, not by event id.
     */
    fun getEventMapUrl(dbGuid: String, imageName: String): String = "$baseUrl/api/maps/$dbGuid/$imageName"

    fun getNotificationsUrl(): String = "$baseUrl/api/notifications/subscriptions"
}
