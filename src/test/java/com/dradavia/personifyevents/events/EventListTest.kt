package com.dradavia.personifyevents.events

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.events.EventListActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventListTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun up() {
            TestSupport.standIn
        }

        /**
         * Reads each child's name view in child order; a child without a_events_item_name makes
         * findViewById return null and the call throw.
         */
        fun names(list: LinearLayout): List<String> = (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.a_events_item_name).text.toString()
        }
    }

    @Test
    fun launcherListsTheContainersEventsSearchesThemAndOpensOne() {
        val activity = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        val loading = activity.findViewById<View>(R.id.a_events_loading_container)
        val list = activity.findViewById<LinearLayout>(R.id.a_events_list)

        TestSupport.waitUntil { names(list) == listOf("Dradavia Expo 2026", "Small Summit") }
        // The loading page asked for the container's splash, and is gone once the list came.
        assertTrue(TestSupport.standIn.requests.containsAll(listOf("GET /api/events?clientId=42", "GET /api/containers/42/splash")))
        // isShown is false when the view or any of its parents is not visible.
        assertFalse(loading.isShown)

        // false means no submit, so the text change alone must filter; SUMMIT in capitals still
        // finds Small Summit, so matching ignores case.
        activity.findViewById<SearchView>(R.id.a_events_search).setQuery("SUMMIT", false)
        TestSupport.waitUntil { names(list) == listOf("Small Summit") }

        list.getChildAt(0).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestSupport.waitUntil { app.peekNextStartedActivity() != null }
        val started = app.nextStartedActivity
        assertEquals(EventDetailsActivity::class.java.name, started.component?.className)
        // The remaining row after the search is Small Summit, opened as event 2.
        assertEquals(2, started.getIntExtra(EventDetailsActivity.IntentKey.Id.key, -1))
        assertTrue(activity.isFinishing)

        // Back on the list closes the task while the opened event is in the route history and
        // takes it off; after that, back only moves the task to the background.
        for (closes in listOf(true, false)) {
            val next = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
            next.onBackPressed()
            // Idles 100 ms so that any back handling posted to the main looper runs before
            // isFinishing is read.
            TestSupport.idle(100)
            assertEquals(closes, next.isFinishing)
        }
    }
}
