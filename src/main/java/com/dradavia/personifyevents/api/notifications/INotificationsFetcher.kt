package com.dradavia.personifyevents.api.notifications

/**
 * Blocking calls; both throw ApiError when the API answers with a non-2xx code.
 */
interface INotificationsFetcher {
    /**
     * Subscribes the device's push token to the event's notifications.
     */
    fun subscribe(eventId: Int, token: String)

    fun unsubscribe(eventId: Int, token: String)
}
