/*
 * Checks under Robolectric that EventDetailsSideEffect.syncEvent only asks the server about event
 * 1's database when nothing changed, and downloads and reloads it when it did. The test opens
 * event 1 and waits for ExhibitorsState to fill. It then counts GET requests for the database
 * file: one after opening, still one after an unchanged tick, and two after replaceEventData
 * alters the rows. By that point the navigation menu and the exhibitors list must show the new
 * data.
 */
package com.dradavia.personifyevents.sync

import android.os.Looper

import com.google.android.material.navigation.NavigationView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.eventDetails.EventDetailsSideEffect
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventSyncTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun up() {
            TestSupport.standIn
        }
    }

    @Test
    fun aSyncTickReloadsAChangedDatabaseOnly() {
        val standIn = TestSupport.standIn
        val activity = TestSupport.openEvent(1)
        val menu = activity.findViewById<NavigationView>(R.id.event_details_nav_view).menu
        val exhibitors = ObjectFactory.serviceLocator!!.instance<Store>().getState<ExhibitorsState>()
        // The first download is counted only once exhibitors have loaded, so the opening fetch has
        // finished.
        TestSupport.waitUntil { exhibitors.exhibitors != null }
        val downloads = { standIn.requests.count { it == "GET /api/events/1/db" } }
        assertEquals(1, downloads())

        // Unchanged on the server: the tick only asks.
        EventDetailsSideEffect.syncEvent(1)
        assertTrue(standIn.requests.any { it.startsWith("GET /api/events/1/db/changed?since=") })
        // Gives a wrongly started reload the time to download.
        repeat(20) {
            // Twenty rounds of 50 ms give about one second of real time, and each round drains the
            // main looper so that posted work runs too.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(1, downloads())

        standIn.replaceEventData(1, """
            UPDATE Navigation SET Name = 'Floor plans' WHERE NavID = 11;
            INSERT INTO Exhibitor VALUES (107, 'Sync Robotics', 'A7', NULL, NULL, NULL, NULL, NULL, 1);
        """.trimIndent())
        EventDetailsSideEffect.syncEvent(1)
        // Both the renamed NavID 11 menu item and the inserted exhibitor 107 must appear, which
        // shows the reloaded database reached the menu and ExhibitorsState.
        TestSupport.waitUntil {
            (0 until menu.size()).any { menu.getItem(it).title == "Floor plans" } &&
                    exhibitors.exhibitors!!.any { it.exhibitorName == "Sync Robotics" }
        }
        assertEquals(2, downloads())
        // No temporary file whose name starts with "1-tmp" may be left in the cache after the
        // reload.
        assertTrue(activity.cacheDir.list()!!.none { it.startsWith("1-tmp") })
    }
}
