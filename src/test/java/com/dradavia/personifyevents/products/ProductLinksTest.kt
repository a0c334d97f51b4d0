/*
 * Follows the two links on a product details page of event 1. The exhibitor link opens that
 * exhibitor's details. After going back, the map link opens map details with the map id and marker
 * coordinates. The exhibitors and map states come from the redux Store through the service
 * locator, so the test can wait until both are loaded before using the map link.
 */
package com.dradavia.personifyevents.products

import android.view.View

import androidx.core.os.bundleOf
import androidx.navigation.findNavController

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.ProductDetailsFragment
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductLinksTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun exhibitorLinkOpensTheExhibitorAndMapLinkTheBoothWithItsMarker() {
        val activity = TestSupport.openEvent(1)
        val store: Store = ObjectFactory.serviceLocator!!.instance()
        // Both states are held by reference and re-read by the wait after going back.
        val exhibitorsState = store.reducers[ExhibitorsState::class]!!.obtainState() as ExhibitorsState
        val mapState = store.reducers[MapState::class]!!.obtainState() as MapState
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        val exhibitorLink = { activity.findViewById<View>(R.id.a_event_details_f_product_details_exhibitor_link) }

        // Cloud Console is shown at booth 103 (Cloud Works, map 1, corners 700,50 - 950,200).
        activity.activatePage(R.id.a_event_details_nav_product_details, bundleOf(ProductDetailsFragment.BundleKey.ProductId.key to 202))
        TestSupport.waitUntil { exhibitorLink()?.visibility == View.VISIBLE }
        exhibitorLink().performClick()
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_exhibitor_details }
        // 103 is the exhibitor that shows product 202, as the note above says.
        assertEquals(103, navController.currentBackStackEntry!!.arguments!!.getInt(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key))

        activity.onBackPressed()
        // The wait holds the click back until the exhibitors and map objects have loaded as well
        // as the product page returning.
        TestSupport.waitUntil {
            navController.currentDestination?.id == R.id.a_event_details_nav_product_details &&
                exhibitorsState.exhibitors != null && mapState.mapObjects != null
        }
        TestSupport.waitUntil { activity.findViewById<View>(R.id.a_event_details_f_product_details_map_link) != null }
        activity.findViewById<View>(R.id.a_event_details_f_product_details_map_link).performClick()
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_map_details }
        val args = navController.currentBackStackEntry!!.arguments!!
        assertEquals(1, args.getInt(MapDetailsFragment.BundleKey.MapId.key))
        // 825, 125 is the centre of booth 103: (700 + 950) / 2 and (50 + 200) / 2.
        assertEquals(825f, args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key))
        assertEquals(125f, args.getFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key))
    }
}
