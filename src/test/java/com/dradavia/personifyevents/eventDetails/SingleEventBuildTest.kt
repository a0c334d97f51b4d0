/*
 * Runs the launcher as a single-event build by shadowing Resources so that is_event_premium reads
 * true. EventListActivity then starts EventDetailsActivity for event 1 at once. The test builds
 * that activity from the started intent and waits for the Exhibitors page. It then opens a second
 * page from the menu and checks that back returns to the first page and checks its item again.
 * Finally, back on the first page must finish the activity.
 */
package com.dradavia.personifyevents.eventDetails

import android.content.res.Resources

import androidx.navigation.findNavController

import com.google.android.material.navigation.NavigationView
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Switches the build to single-event: is_event_premium reads true, every other value as it is.
 */
@Implements(Resources::class)
class SingleEventResources : ShadowResources() {
    /**
     * The Resources instance this shadow belongs to, injected by Robolectric.
     */
    @RealObject private lateinit var real: Resources

    @Implementation
    fun getBoolean(id: Int): Boolean = id == R.bool.is_event_premium || reflector(Original::class.java, real).getBoolean(id)

    @ForType(Resources::class)
    interface Original { @Direct fun getBoolean(id: Int): Boolean }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SingleEventResources::class])
class SingleEventBuildTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun theLauncherOpensTheOwnEventAndBackWalksThePagesThenLeaves() {
        // The launcher finishes in onCreate, so Android goes no further with it.
        Robolectric.buildActivity(EventListActivity::class.java).create()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        TestSupport.waitUntil { app.peekNextStartedActivity() != null }
        val started = app.nextStartedActivity
        // The default -1 makes a missing extra fail against 1.
        assertEquals(1, started.getIntExtra(EventDetailsActivity.IntentKey.Id.key, -1))
        // Robolectric does not launch started activities itself, so the started intent is built
        // into an activity by hand.
        val activity = Robolectric.buildActivity(EventDetailsActivity::class.java, started).setup().get()
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        val menu = activity.findViewById<NavigationView>(R.id.event_details_nav_view).menu
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_exhibitors && menu.size() > 0 }
        assertEquals("Exhibitors", menu.getItem(0).title.toString())

        // Back from a second page returns to the first, its item checked again.
        menu.performIdentifierAction(11, 0)
        // Waits on both the destination and the check mark, since the menu may update after the
        // navigation.
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_maps && menu.findItem(11).isChecked }
        activity.onBackPressed()
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_exhibitors && menu.findItem(12).isChecked }
        assertFalse(activity.isFinishing)

        // Back on the first page leaves the app.
        activity.onBackPressed()
        // With the first page shown there is no page to go back to, so back finishes the activity.
        assertTrue(activity.isFinishing)
    }
}
