/*
 * Checks the recent events table read through recentEventDao from AppDbStore. Opening events from
 * the list adds rows, and opening an event again moves it to the front without a duplicate. The
 * recent list view then shows the events in that order, and its remove button deletes the row from
 * both the view and the table.
 */
package com.dradavia.personifyevents.events

import android.view.View
import android.widget.LinearLayout

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.database.appData.AppDbStore
import com.dradavia.personifyevents.events.EventListTest.Companion.names
import com.dradavia.personifyevents.presentation.events.EventListActivity
import com.dradavia.personifyevents.utils.ObjectFactory

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecentEventsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun up() {
            TestSupport.standIn
        }
    }

    @Test
    fun openedEventsAreStoredAsRecentOnceEachLastFirstAndCanBeRemoved() {
        val dao = ObjectFactory.serviceLocator!!.instance<AppDbStore>().getDb()!!.recentEventDao()
        // Opens row 0 (event 1), row 1 (event 2), then event 1 again; after each tap, the newest
        // row must be that event.
        for ((row, eventId) in listOf(0 to 1, 1 to 2, 0 to 1)) {
            val list = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
                    .findViewById<LinearLayout>(R.id.a_events_list)
            TestSupport.waitUntil { list.childCount == 2 }
            list.getChildAt(row).performClick()
            TestSupport.waitUntil { dao.selectAll().firstOrNull()?.eventId == eventId }
        }
        // Event 1, opened last, comes first and is stored once, although it was opened twice.
        assertEquals(listOf(1, 2), dao.selectAll().map { it.eventId })

        val recent = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
                .findViewById<LinearLayout>(R.id.a_events_recent_list)
        TestSupport.waitUntil { names(recent) == listOf("Dradavia Expo 2026", "Small Summit") }
        // The first recent row is event 1, Dradavia Expo 2026.
        recent.getChildAt(0).findViewById<View>(R.id.a_events_item_remove).performClick()
        TestSupport.waitUntil { names(recent) == listOf("Small Summit") }
        // Only event 2 is left in the table after the removal.
        assertEquals(listOf(2), dao.selectAll().map { it.eventId })
    }
}
