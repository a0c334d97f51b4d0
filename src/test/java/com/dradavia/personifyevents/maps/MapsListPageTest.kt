/*
 * Opens event 1's maps list from the side navigation menu. With two maps, the list is visible
 * while the map details view stays gone. A tap on the second row navigates to map details with map
 * id 2, sets the toolbar title to the map's name and lays out that map's two booths, neither of
 * them a favourite.
 */
package com.dradavia.personifyevents.maps

import android.view.View

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView.BoothView
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view.MapsView
import com.google.android.material.navigation.NavigationView

import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapsListPageTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun anEventWithTwoMapsListsThemAndATapOpensTheChosenMapWithItsBooths() {
        val activity = TestSupport.openEvent(1)
        activity.findViewById<NavigationView>(R.id.event_details_nav_view).menu.performIdentifierAction(11, 0)
        // The lambda looks the views up on each call, because they exist only once the maps page
        // is shown.
        val list = { activity.findViewById<MapsView>(R.id.a_event_details_f_maps_view)?.findViewById<RecyclerView>(R.id.c_text_list_recycler) }
        // childCount counts the row views laid out in the recycler, so this waits for both rows to
        // be on screen.
        TestSupport.waitUntil { list()?.childCount == 2 }
        assertEquals(View.VISIBLE, activity.findViewById<MapsView>(R.id.a_event_details_f_maps_view).visibility)
        assertEquals(View.GONE, activity.findViewById<MapDetailsView>(R.id.a_event_details_f_map_details_view).visibility)
        assertEquals("Hall B", list()!!.getChildAt(1).findViewById<TextView>(R.id.c_text_list_row_title).text.toString())

        list()!!.getChildAt(1).performClick()
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_map_details }
        assertEquals(2, navController.currentBackStackEntry!!.arguments!!.getInt(MapDetailsFragment.BundleKey.MapId.key))
        // The title is set after navigation completes, so it gets its own wait.
        TestSupport.waitUntil { activity.toolbar.title == "Hall B" }
        val details = activity.findViewById<MapDetailsView>(R.id.a_event_details_f_map_details_view)
        val booths = { (0 until details.childCount).map { details.getChildAt(it) }.filterIsInstance<BoothView>() }
        // Every booth needs a width before tags are read; the expected order 105 then 106 is the
        // child order of MapDetailsView.
        TestSupport.waitUntil { booths().size == 2 && booths().all { it.width > 0 } }
        assertEquals(
            listOf("favoriteViewTag_105_empty", "favoriteViewTag_106_empty"),
            booths().map { it.findViewById<View>(R.id.booth_container).tag }
        )
    }
}
