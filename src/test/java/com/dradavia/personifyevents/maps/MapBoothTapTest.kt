/*
 * Exercises event 1's map details page end to end. It marks exhibitor 103 as a favourite through
 * ActionDispatcher, opens map 1 with a location marker, and finds BoothView children of
 * MapDetailsView by their tag strings. touch builds MotionEvents that share one downTime across a
 * gesture, which lets the test pinch to zoom, tap a booth and double tap another. The steps must
 * run in this order. The favourite is emitted before the map opens, and the back-stack check only
 * works once the map page is attached again after going back.
 */
package com.dradavia.personifyevents.maps

import android.os.Bundle
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View

import androidx.navigation.findNavController

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView.BoothView
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsView
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapBoothTapTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    /**
     * Set on every ACTION_DOWN and reused by the later events of that gesture, since all events of
     * one gesture share the down time in MotionEvent.obtain.
     */
    private var downTime = 0L

    /** Sends one touch event with the given pointers (in the view's coordinates) to the view. */
    private fun touch(view: View, action: Int, vararg points: Pair<Float, Float>) {
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        // Pointer ids follow the array index, so the second finger keeps id 1 through
        // POINTER_DOWN, MOVE and POINTER_UP as long as it is passed second.
        val properties = Array(points.size) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { i -> MotionEvent.PointerCoords().apply { x = points[i].first; y = points[i].second; pressure = 1f; size = 1f } }
        // Meta state, button state, device id, edge flags and flags are 0, precision is 1 on both
        // axes, and the source is a touchscreen.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, points.size, properties, coords,
            0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
        // Sleeping advances uptime, so successive events are at least 20 ms apart.
        SystemClock.sleep(20)
    }

    @Test
    fun favouriteBoothsAreBorderedTheMarkerSitsOnItsBoothAPinchOnABoothZoomsAndATapOpensTheExhibitor() {
        val activity = TestSupport.openEvent(1)
        val store: Store = ObjectFactory.serviceLocator!!.instance()
        // The state object is kept by reference, and waitUntil re-reads its exhibitors field until
        // they load.
        val exhibitors = store.reducers[ExhibitorsState::class]!!.obtainState() as ExhibitorsState
        TestSupport.waitUntil { exhibitors.exhibitors != null }
        // This pref for exhibitor 103 is what later shows as the favoriteViewTag_103_filled tag on
        // booth 103.
        ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE, ExhibitorPref(1, null, 103, true, false))
        // As "show on map" opens it: map 1 with the marker at the centre of booth 103.
        activity.activatePage(R.id.a_event_details_nav_map_details, Bundle().apply {
            putInt(MapDetailsFragment.BundleKey.MapId.key, 1)
            // 825, 125 is the centre of booth 103, whose corners are 700,50 and 950,200: (700 +
            // 950) / 2 and (50 + 200) / 2.
            putFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key, 825f)
            putFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key, 125f)
        })
        TestSupport.waitUntil { activity.findViewById<MapDetailsView>(R.id.a_event_details_f_map_details_view) != null }
        var details = activity.findViewById<MapDetailsView>(R.id.a_event_details_f_map_details_view)
        // Booths are matched by label tag, and width > 0 skips any not yet laid out; the lambda
        // reads the var details on each call, so it follows later reassignments.
        val booth = { id: Int ->
            (0 until details.childCount).map { details.getChildAt(it) }.filterIsInstance<BoothView>()
                .firstOrNull { it.findViewById<View>(R.id.booth_label).tag == "textViewTag_$id" && it.width > 0 }
        }
        // Booth 101 laid out and booth 103 carrying the filled tag shows both the map and the
        // favourite have been applied.
        TestSupport.waitUntil { booth(101) != null && booth(103)?.findViewById<View>(R.id.booth_container)?.tag == "favoriteViewTag_103_filled" }
        assertEquals("favoriteViewTag_102_empty", booth(102)!!.findViewById<View>(R.id.booth_container).tag)

        // The marker is taken to be the last child, added after the booths.
        val marker = details.getChildAt(details.childCount - 1)
        val b103 = booth(103)!!
        assertEquals(View.VISIBLE, marker.visibility)
        // Centres are compared, translation plus half the size, within 1.5 px of rounding.
        assertEquals(b103.translationX + b103.width / 2f, marker.translationX + marker.width / 2f, 1.5f)
        assertEquals(b103.translationY + b103.height / 2f, marker.translationY + marker.height / 2f, 1.5f)

        // Two fingers put down on booth A1 and spread apart zoom the map in around it.
        val widthBefore = booth(101)!!.width
        val cx = booth(101)!!.translationX + widthBefore / 2f
        val cy = booth(101)!!.translationY + booth(101)!!.height / 2f
        touch(details, MotionEvent.ACTION_DOWN, cx - 10 to cy)
        // The pointer index 1, shifted into the action, marks the second finger as the one going
        // down.
        touch(details, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 10 to cy, cx + 10 to cy)
        for (step in 1..16) touch(details, MotionEvent.ACTION_MOVE, cx - 10 - 13 * step to cy, cx + 10 + 13 * step to cy)
        touch(details, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 218 to cy, cx + 218 to cy)
        touch(details, MotionEvent.ACTION_UP, cx - 218 to cy)
        TestSupport.waitUntil { (booth(101)?.width ?: 0) > widthBefore * 1.5 }

        // Position and size are read again after the zoom, because the booth has moved and grown.
        val a1 = booth(101)!!
        val x = a1.translationX + a1.width / 2f
        val y = a1.translationY + a1.height / 2f
        touch(details, MotionEvent.ACTION_DOWN, x to y)
        touch(details, MotionEvent.ACTION_UP, x to y)
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_exhibitor_details }
        // The exhibitor id 101 shows the tap was hit-tested against the zoomed geometry.
        assertEquals(101, navController.currentBackStackEntry!!.arguments!!.getInt(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key))

        // A double tap opens the exhibitor once.
        activity.onBackPressed()
        // Going back may bring a new map view, so details is looked up again until it is attached
        // with booth 102 laid out.
        TestSupport.waitUntil {
            details = activity.findViewById(R.id.a_event_details_f_map_details_view) ?: details
            details.isAttachedToWindow && booth(102) != null
        }
        val b102 = booth(102)!!
        repeat(2) {
            touch(details, MotionEvent.ACTION_DOWN, b102.translationX + b102.width / 2f to b102.translationY + b102.height / 2f)
            touch(details, MotionEvent.ACTION_UP, b102.translationX + b102.width / 2f to b102.translationY + b102.height / 2f)
            SystemClock.sleep(50)
        }
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_exhibitor_details }
        // The previous entry being the map page proves the second tap did not push a second
        // exhibitor details page above the first.
        assertEquals(R.id.a_event_details_nav_map_details, navController.previousBackStackEntry!!.destination.id)
    }
}
