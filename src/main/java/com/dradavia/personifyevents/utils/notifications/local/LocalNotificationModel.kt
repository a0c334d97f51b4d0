package com.dradavia.personifyevents.utils.notifications.local

import com.dradavia.personifyevents.database.eventData.navigation.NavigationPageType

/**
 * What a local notification opens: the entity (e.g. a session id) on a page of that type. Sent as
 * JSON in EventDetailsActivity.IntentKey.LocalNotificationModel.
 */
data class LocalNotificationModel(
    val entityId: Int,
    val navPageType: NavigationPageType
)
