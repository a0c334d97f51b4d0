/*
 * Opens event 1 with TestSupport.openEvent and shows the exhibitor details page for exhibitor 101,
 * reading ExhibitorsState and MapState straight from their reducers. It checks the name and booth,
 * and that the visited tap updates the state. It also checks that the website, phone and email
 * taps dispatch their three external route actions in order. Last, show-on-map must navigate to
 * map details with the map id and a marker position in the arguments.
 */
package com.dradavia.personifyevents.exhibitors

import android.Manifest
import android.net.Uri
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.navigation.findNavController

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.ActionListener
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExhibitorDetailsTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun detailsShowTheExhibitorToggleVisitedAndEmitTheLinksAndMapRoutes() {
        // Grants CALL_PHONE up front, so the phone tap is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val routes = mutableListOf<Pair<IAction, Any?>>()
        ActionDispatcher.subscribe(object : ActionListener {
            override fun dispatch(action: IAction, data: Any?) { if (action is RouteAction) routes.add(action to data) }
        })
        val activity = TestSupport.openEvent(1)
        val store: Store = ObjectFactory.serviceLocator!!.instance()
        // obtainState gives the reducer's current state; the waits below read this same object, so
        // it must be updated in place.
        val state = store.reducers[ExhibitorsState::class]!!.obtainState() as ExhibitorsState
        val mapState = store.reducers[MapState::class]!!.obtainState() as MapState
        activity.activatePage(R.id.a_event_details_nav_exhibitor_details, bundleOf(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to 101))
        // Also waits for the map objects, which the show-on-map step at the end relies on for its
        // marker.
        TestSupport.waitUntil {
            activity.findViewById<TextView>(R.id.exhibitor_details_name)?.text?.toString() == "Robotics Lab" &&
                mapState.mapObjects != null
        }
        assertEquals("Booth A1", activity.findViewById<TextView>(R.id.exhibitor_details_booth).text.toString())

        activity.findViewById<TextView>(R.id.exhibitor_details_visited).performClick()
        TestSupport.waitUntil { state.exhibitors!!.first { it.id == 101 }.isVisited == true }

        for (id in listOf(R.id.exhibitor_details_website, R.id.exhibitor_details_phone, R.id.exhibitor_details_email)) {
            activity.findViewById<TextView>(id).performClick()
        }
        // Routes are compared as a list, so the three must arrive in tap order.
        TestSupport.waitUntil { routes.size == 3 }
        assertEquals(listOf(
            RouteAction.EXTERNAL_ROUTE_TO_BROWSER to Uri.parse("https://example.com/robotics"),
            RouteAction.EXTERNAL_ROUTE_CALL to Uri.parse("tel:+1 555 0101"),
            RouteAction.EXTERNAL_ROUTE_EMAIL to Uri.parse("mailto:hello@robotics.example.com")
        ), routes)

        activity.findViewById<TextView>(R.id.exhibitor_details_show_on_map).performClick()
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_map_details }
        val args = navController.currentBackStackEntry!!.arguments!!
        assertEquals(1, args.getInt(MapDetailsFragment.BundleKey.MapId.key))
        // Only checks that the marker's x is positive, not its exact value.
        assertTrue(args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key) > 0f)
    }
}
