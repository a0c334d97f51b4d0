package com.dradavia.personifyevents.utils.notifications.push

import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import com.google.firebase.messaging.FirebaseMessagingService

/**
 * Receives this phone's push token from Firebase Cloud Messaging and saves it, so that the open
 * event can be subscribed for its notifications.
 */
class PushNotificationService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        ActionDispatcher.emit(AppSettingsAction.PERSIST_FIREBASE_MESSAGING_TOKEN, token)
    }
}
