package com.dradavia.personifyevents.eventDetails

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.widget.ImageView

import androidx.navigation.findNavController

import com.google.android.material.navigation.NavigationView
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.api.ad.model.AdBanner
import com.dradavia.personifyevents.api.ad.model.AdSettings
import com.dradavia.personifyevents.api.eventDetail.model.EventDetail
import com.dradavia.personifyevents.api.eventDetail.model.EventDetailData
import com.dradavia.personifyevents.business.eventDetail.EventDetailAction
import com.dradavia.personifyevents.business.eventDetail.EventDetailState
import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationState
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.ActionListener
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventScreenTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun openingAnEventListsItsPagesOpensTheDefaultOneAndTakesItsColoursAndAds() {
        // Holds every RouteAction with its data in dispatch order; the listener ignores all other
        // actions.
        val routes = mutableListOf<Pair<IAction, Any?>>()
        ActionDispatcher.subscribe(object : ActionListener {
            override fun dispatch(action: IAction, data: Any?) { if (action is RouteAction) routes.add(action to data) }
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity::class.java)
            .putExtra(EventDetailsActivity.IntentKey.Id.key, 1)
        val activity = Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup().get()
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        val menu = activity.findViewById<NavigationView>(R.id.event_details_nav_view).menu
        // Both conditions are needed: the destination can be reached before the menu is filled,
        // and the assertions below read the menu.
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_exhibitors && menu.size() > 0 }

        // Events first, then the default page, then the visible pages by their order.
        assertEquals(listOf("Home", "Exhibitors", "Welcome", "Maps", "Sessions", "Speakers", "Products", "Venue & Travel", "Videos", "Website"),
            (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // Item 12 must be the checked one while the default Exhibitors destination is shown.
        assertEquals(true, menu.findItem(12).isChecked)
        // Color.parseColor turns the hex into an ARGB int; the cast throws unless the toolbar
        // background is a ColorDrawable.
        assertEquals(Color.parseColor("#0A7E8C"), (activity.toolbar.background as ColorDrawable).color)

        // The first banner links out; a tap opens its link, and so does the Content page of the menu.
        val ad = activity.findViewById<ImageView>(R.id.a_event_details_nav_content_ad_img)
        // The tag is the only sign of which kind of banner is shown: externalAdUrl for one with a
        // link.
        TestSupport.waitUntil { ad.tag == "externalAdUrl" }
        // Drops the routes gathered during loading, so the two taps below give the first two
        // entries.
        routes.clear()
        ad.performClick()
        // Runs menu item 19 as a tap would; the flags value 0 asks for nothing extra.
        menu.performIdentifierAction(19, 0)
        // Waiting for at least two lets later routes arrive as well; take(2) then compares only
        // the first two, in tap order.
        TestSupport.waitUntil { routes.size >= 2 }
        assertEquals(listOf(RouteAction.EXTERNAL_ROUTE_TO_BROWSER to Uri.parse("https://example.com/robotics"),
            RouteAction.EXTERNAL_ROUTE_TO_BROWSER to Uri.parse("https://example.com/expo")), routes.take(2))

        // New ads replace the rotation that runs: from then on only their banners show.
        val img = TestSupport.standIn.baseUrl + "api/events/1/images/ad-plain.png"
        // emitSync delivers the action before it returns; a banner with no link must show with the
        // internalAdUrl tag.
        ActionDispatcher.emitSync(EventDetailsAction.OBTAIN_AD_SUCCESS, AdSettings(listOf(AdBanner(img, null, 101)), 1))
        TestSupport.waitUntil { ad.tag == "internalAdUrl" }
        // A second set with a linked banner must replace the first, turning the tag back to
        // externalAdUrl.
        ActionDispatcher.emitSync(EventDetailsAction.OBTAIN_AD_SUCCESS, AdSettings(listOf(AdBanner(img, "https://example.com/new", null)), 1))
        TestSupport.waitUntil { ad.tag == "externalAdUrl" }
        // For two seconds the lambda keeps asserting the tag and only returns true once the time
        // has passed, so any rotation back to an earlier banner fails the test.
        val end = System.currentTimeMillis() + 2000
        TestSupport.waitUntil { assertEquals("externalAdUrl", ad.tag); System.currentTimeMillis() > end }
    }

    @Test
    fun theLoadingPageTakesADetailWithoutRecordsAndSwitchesNothingOnceLeft() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity::class.java)
            .putExtra(EventDetailsActivity.IntentKey.Id.key, 1)
        val activity = Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup().get()
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        // An EventDetailData built on an empty list is the detail the loading page has to accept.
        ActionDispatcher.emitSync(EventDetailAction.EVENT_DETAIL_OBTAIN_SUCCESS, EventDetail(EventDetailData(emptyList())))

        // Left once the event is set up, before its timer ends, the loading page switches nothing.
        val store = ObjectFactory.serviceLocator!!.instance<Store>()
        // stepMs = 0 polls without a pause, so activatePage runs as soon as both states are filled
        // and before the loading page's timer can fire.
        TestSupport.waitUntil(stepMs = 0) {
            store.getState<NavigationState>().pages != null && store.getState<EventDetailState>().eventDetail != null
        }
        activity.activatePage(R.id.a_event_details_nav_unsupported)
        // Idles 7000 ms, so any timer the loading page set within that time has run; the
        // destination must still be the unsupported page.
        TestSupport.idle(7000)
        assertEquals(R.id.a_event_details_nav_unsupported, navController.currentDestination?.id)
    }
}
