package com.dradavia.personifyevents.sync

import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.utils.notifications.push.PushNotificationService

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationsSubscriptionTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun up() {
            TestSupport.standIn
        }
    }

    @Test
    fun anOpenEventIsSubscribedWithTheSavedTokenUntilTheUserGoesBackToTheList() {
        val standIn = TestSupport.standIn
        // Google's push service hands the phone's token to the service, as Android creates it.
        Robolectric.buildService(PushNotificationService::class.java).create().get().onNewToken("push-token-7")
        val activity = TestSupport.openEvent(1)
        TestSupport.waitUntil {
            standIn.subscriptions.map { (it["eventId"] as Number).toInt() to it["token"] } == listOf(1 to "push-token-7")
        }

        // Back on the event's first page leaves the event for the events list.
        activity.onBackPressed()
        TestSupport.waitUntil { standIn.unsubscriptions == listOf(mapOf("token" to "push-token-7", "eventId" to "1")) }
    }
}
