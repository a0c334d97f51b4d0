/*
 * Robolectric UI tests of event 1's Tracks page, plus view-tree helpers that SessionReminderTest
 * also imports. The helpers walk visible views: texts collects TextView texts ordered by each
 * child's top, and find returns the first TextView with exactly the given text. row climbs to the
 * RecyclerView item, and page picks a ViewPager child by its horizontal offset. The first test
 * checks the three tabs, the date-ordered sessions, search narrowing and a dropped pending search,
 * then taps through a track, a session and the map. The second rebuilds the data with no tracks
 * and no session numbers, opens the page with a search argument, and restores the data afterwards.
 */
package com.dradavia.personifyevents.tracks

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.TracksFragment
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TracksPageTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }

        /** Texts shown under root, in layout order. */
        fun texts(root: View): List<String> = when {
            // isShown is false when the view or any ancestor is not visible, so a whole hidden
            // subtree contributes nothing.
            !root.isShown -> emptyList()
            root is TextView -> listOf(root.text.toString())
            // Children are sorted by their top edge, so the result follows screen position rather
            // than child order.
            root is ViewGroup -> (0 until root.childCount).map(root::getChildAt).sortedBy { it.top }.flatMap(::texts)
            else -> emptyList()
        }

        fun find(root: View, text: String): TextView? = when {
            !root.isShown -> null
            root is TextView -> root.takeIf { it.text.toString() == text }
            // The search is depth-first in child order, so the first match wins.
            root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
            else -> null
        }

        /** The list row holding the view. */
        fun row(view: View): View = generateSequence(view) { it.parent as? View }.first { it.parent is RecyclerView }

        /** The pager page at index, told by its place in the pager. */
        fun page(pager: ViewPager, index: Int): View =
            (0 until pager.childCount).map(pager::getChildAt).first { it.left == index * pager.width }
    }

    @Test
    fun tabsShowTracksAndSessionsByDateSearchNarrowsThemAndTapsOpenTrackSessionAndMap() {
        val activity = TestSupport.openEvent(1)
        val nav = activity.findNavController(R.id.a_event_details_nav_host_f)
        val host = activity.findViewById<View>(R.id.a_event_details_nav_host_f)
        activity.activatePage(R.id.a_event_details_nav_tracks)
        lateinit var pager: ViewPager
        TestSupport.waitUntil {
            // Until the pager exists, the wait returns false; once it is found, it is stored in
            // pager for the later steps.
            pager = activity.findViewById(R.id.a_event_details_f_tracks_view_pager) ?: return@waitUntil false
            pager.childCount == 2 && texts(page(pager, 0)) == listOf("Technology", "Design & Product")
        }
        val tabs = activity.tabLayout
        assertEquals(listOf("Tracks", "Sessions", "Favorites"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        tabs.getTabAt(1)!!.select()
        // Page 1 lists a date header followed by each session's title, time range and room.
        TestSupport.waitUntil { pager.currentItem == 1 && texts(page(pager, 1)).take(5) ==
                listOf("2026-03-10", "Opening keynote", "09:00 - 10:00", "Hall A", "Design for makers") }
        // This counts the items in the RecyclerView's adapter, not the rows whose texts were
        // checked above.
        assertEquals(8, (find(page(pager, 1), "Opening keynote")!!.let(::row).parent as RecyclerView).adapter!!.itemCount)

        // "workshop" is only in session 4's description; its track is found through it.
        activity.searchView.setQuery("workshop", false)
        TestSupport.waitUntil { texts(page(pager, 1)) == listOf("2026-03-11", "Building a rover", "09:00 - 11:00", "Lab 4") }
        tabs.getTabAt(0)!!.select()
        TestSupport.waitUntil { texts(page(pager, 0)) == listOf("Technology") }
        activity.searchView.setQuery("no such thing", false)
        // A query that matches nothing shows a single empty-state text.
        TestSupport.waitUntil { texts(page(pager, 1)) == listOf("No sessions found") }
        // Cleared right after typing: the pending search is dropped.
        activity.searchView.setQuery("work", false)
        activity.searchView.setQuery("", false)
        TestSupport.idle(500)

        // After the idle, the empty query must bring back every track.
        TestSupport.waitUntil { find(page(pager, 0), "Design & Product") != null }
        row(find(page(pager, 0), "Design & Product")!!).performClick()
        // Tapping a track opens the sessions destination with only that track's sessions, grouped
        // under their dates.
        TestSupport.waitUntil { nav.currentDestination?.id == R.id.a_event_details_nav_sesssions &&
                texts(host) == listOf("2026-03-10", "Design for makers", "10:30 - 11:30", "Room 2",
                    "2026-03-11", "Shipping products", "11:30 - 12:30", "Room 3") }
        assertEquals("Design & Product", activity.toolbar.title?.toString())

        row(find(host, "Shipping products")!!).performClick()
        TestSupport.waitUntil { nav.currentDestination?.id == R.id.a_event_details_nav_tracks_session_details &&
                activity.toolbar.title?.toString() == "Shipping products" }
        // Session details show the title, the date with its time range, the room, the map link and
        // the description.
        assertEquals(listOf("Shipping products", "2026-03-11, 11:30 - 12:30", "Room 3", "Show on map", "From prototype to shelf."),
            texts(host))

        find(host, "Show on map")!!.performClick()
        TestSupport.waitUntil { nav.currentDestination?.id == R.id.a_event_details_nav_map_details }
        val args = nav.currentBackStackEntry!!.arguments!!
        // MapDetailsFragment must receive map 1 with the marker at (200, 300).
        assertEquals(listOf(1f, 200f, 300f), listOf(args.getInt(MapDetailsFragment.BundleKey.MapId.key).toFloat(),
            args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key), args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key)))
    }

    @Test
    fun aSearchArgumentOpensAllSessionsOfAnEventWithoutTracksAndASessionMayLackItsNumber() {
        // Deletes all tracks and clears every session number for this test only; the finally block
        // rebuilds the data with no extra SQL.
        TestSupport.standIn.replaceEventData(1, "DELETE FROM Track;\nUPDATE Session SET SessionNumber = NULL;")
        try {
            val activity = TestSupport.openEvent(1)
            activity.activatePage(R.id.a_event_details_nav_tracks, bundleOf(TracksFragment.BundleKey.TracksSearchQuery.key to "keynote"))
            val tracks = ObjectFactory.serviceLocator!!.instance<Store>().getState<TracksState>()
            lateinit var pager: ViewPager
            TestSupport.waitUntil {
                pager = activity.findViewById(R.id.a_event_details_f_tracks_view_pager) ?: return@waitUntil false
                tracks.tracks != null && tracks.sessions != null && pager.childCount == 2
            }
            // Without tracks the search argument still leaves the pager on page 0, which lists the
            // sessions that match "keynote".
            assertEquals(0, pager.currentItem)
            assertEquals(listOf("2026-03-10", "Opening keynote", "09:00 - 10:00", "Hall A"), texts(page(pager, 0)))
        } finally {
            TestSupport.standIn.replaceEventData(1, "")
        }
    }
}
