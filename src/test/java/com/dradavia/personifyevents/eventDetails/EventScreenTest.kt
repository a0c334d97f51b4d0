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
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.ActionListener
import com.dradavia.personifyevents.utils.redux.IAction

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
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
        val routes = mutableListOf<Pair<IAction, Any?>>()
        ActionDispatcher.subscribe(object : ActionListener {
            override fun dispatch(action: IAction, data: Any?) { if (action is RouteAction) routes.add(action to data) }
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity::class.java)
            .putExtra(EventDetailsActivity.IntentKey.Id.key, 1)
        val activity = Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup().get()
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        val menu = activity.findViewById<NavigationView>(R.id.event_details_nav_view).menu
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_exhibitors && menu.size() > 0 }

        // Events first, then the default page, then the visible pages by their order.
        assertEquals(listOf("Home", "Exhibitors", "Welcome", "Maps", "Sessions", "Speakers", "Products", "Venue & Travel", "Videos", "Website"),
            (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertEquals(true, menu.findItem(12).isChecked)
        assertEquals(Color.parseColor("#0A7E8C"), (activity.toolbar.background as ColorDrawable).color)

        // The first banner links out; a tap opens its link, and so does the Content page of the menu.
        val ad = activity.findViewById<ImageView>(R.id.a_event_details_nav_content_ad_img)
        TestSupport.waitUntil { ad.tag == "externalAdUrl" }
        routes.clear()
        ad.performClick()
        menu.performIdentifierAction(19, 0)
        TestSupport.waitUntil { routes.size >= 2 }
        assertEquals(listOf(RouteAction.EXTERNAL_ROUTE_TO_BROWSER to Uri.parse("https://example.com/robotics"),
            RouteAction.EXTERNAL_ROUTE_TO_BROWSER to Uri.parse("https://example.com/expo")), routes.take(2))
    }
}
