/*
 * Checks that opening event 1 makes the app request a user id once and an analytics session for
 * the event's database guid. It also checks that a later screen load is tracked with that user id,
 * guid and session.
 */
package com.dradavia.personifyevents.analytics

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun up() {
            // Touching standIn starts the server and sets api.base.url before Robolectric creates
            // the Application for a test.
            TestSupport.standIn
        }
    }

    @Test
    fun openingAnEventGetsUserAndSessionAndTracksScreensWithThem() {
        val standIn = TestSupport.standIn
        val activity = TestSupport.openEvent(1)
        val prefs: IDradaviaSharedPreference = ObjectFactory.serviceLocator!!.instance()
        // Polls because the session is fetched and saved asynchronously after the event opens.
        TestSupport.waitUntil { prefs.getSharedPref("userSession").isNotEmpty() }
        val guid = ObjectFactory.serviceLocator!!.instance<Store>().getState<EventDetailsState>().getSetting(EventSettingType.DbGuid)!!
        val userId = prefs.getSharedPref("userId")
        // Exactly one user-id request: the id is fetched once, not per screen.
        assertEquals(1, standIn.userIdRequests)
        assertTrue(standIn.requests.contains("GET /api/analytics/sessions?guid=$guid"))

        // Opening the drawer is tracked as a Dashboard load.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        // Polls until a tracked Dashboard event carries the saved user id, the event's guid and a
        // session with the server's session- prefix.
        TestSupport.waitUntil {
            standIn.trackedEvents.any {
                it["category"] == "Dashboard" && it["userId"] == userId && it["guid"] == guid &&
                        (it["session"] as String).startsWith("session-")
            }
        }
    }
}
