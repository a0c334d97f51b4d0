/*
 * Checks that an event with a single map skips the maps list and opens MapDetailsView at once. The
 * view is titled with the map name, the map image is requested by path, and booths are placed with
 * a fit-to-view scale.
 */
package com.dradavia.personifyevents.maps

import android.view.View

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView.BoothView
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view.MapsView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapsSingleMapPageTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    /**
     * Event 2's default page is its Maps page, which holds a single map.
     */
    @Test
    fun anEventWithOneMapShowsItStraightAwayFittedToTheView() {
        val activity = TestSupport.openEvent(2)
        val details = activity.findViewById<MapDetailsView>(R.id.a_event_details_f_map_details_view)
        val booths = { (0 until details.childCount).map { details.getChildAt(it) }.filterIsInstance<BoothView>() }
        // A first booth with width > 0 means layout has applied the scale.
        TestSupport.waitUntil { details.visibility == View.VISIBLE && booths().size == 2 && booths()[0].width > 0 }
        assertEquals(View.GONE, activity.findViewById<MapsView>(R.id.a_event_details_f_maps_view).visibility)
        assertEquals("Room 4", activity.toolbar.title.toString())
        // startsWith matches on method and path, so anything after the file name in the entry is
        // allowed.
        assertTrue(TestSupport.standIn.requests.any { it.startsWith("GET /api/maps/c0ffee00-0002-4e1a-9d2b-000000000002/room-4.png") })

        // Room 4 is 600x400 and booth R1 200x200 from (50, 100): the fit is the smaller view/map ratio.
        val scale = minOf(details.width / 600f, details.height / 400f)
        val r1 = booths()[0]
        assertEquals(200 * scale, r1.width.toFloat(), 1f)
        // The scaled map is centred: a 1080x1920 view gives scale min(1.8, 4.8) = 1.8, map height
        // 720, top gap (1920 − 720) / 2 = 600, so R1's y is 600 + 100 × 1.8 = 780 and its x is 0 +
        // 50 × 1.8 = 90.
        assertEquals((details.height - 400 * scale) / 2 + 100 * scale, r1.translationY, 1f)
        assertEquals((details.width - 600 * scale) / 2 + 50 * scale, r1.translationX, 1f)
    }
}
