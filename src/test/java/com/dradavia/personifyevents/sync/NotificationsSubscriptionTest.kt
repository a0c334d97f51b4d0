package com.dradavia.personifyevents.sync

import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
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
        ActionDispatcher.emitSync(AppSettingsAction.PERSIST_FIREBASE_MESSAGING_TOKEN, "push-token-7")
        val activity = TestSupport.openEvent(1)
        TestSupport.waitUntil {
            standIn.subscriptions.map { (it["eventId"] as Number).toInt() to it["token"] } == listOf(1 to "push-token-7")
        }

        // Back on the event's first page leaves the event for the events list.
        activity.onBackPressed()
        TestSupport.waitUntil { standIn.unsubscriptions == listOf(mapOf("token" to "push-token-7", "eventId" to "1")) }
    }
}
