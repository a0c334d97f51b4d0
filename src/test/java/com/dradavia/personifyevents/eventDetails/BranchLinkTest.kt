/*
 * Checks with Robolectric what EventDetailsActivity does when a VIEW intent on an app.link URL
 * opens it and the link payload holds no event id. It should hand over to EventListActivity with
 * its loading screen shown. The test starts the activity and polls the shadow application for the
 * next started intent, then checks that intent's class and extra.
 */
package com.dradavia.personifyevents.eventDetails

import android.content.Intent
import android.net.Uri

import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.presentation.events.EventListActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BranchLinkTest {
    companion object {
        /**
         * Only reads TestSupport.standIn, so whatever its initialisation does happens once, before
         * the first test.
         */
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun aBranchLinkWhosePayloadHasNoEventIdOpensTheEventsListWithItsLoadingScreen() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://events.app.link/open?eventId=1"))
            .setClass(app, EventDetailsActivity::class.java)
        Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup()

        // Branch's service can't be reached here: its callback brings an error payload, no eventId.
        val shadowApp = shadowOf(app)
        // The 40000 passed here allows for the link callback to arrive; the handover can only
        // start after that callback returns.
        TestSupport.waitUntil(40000) { shadowApp.peekNextStartedActivity() != null }
        // peekNextStartedActivity in the wait only looks at the queue, while nextStartedActivity
        // takes the intent off it.
        val started = shadowApp.nextStartedActivity
        assertEquals(EventListActivity::class.java.name, started.component?.className)
        // With false as the default, a missing extra fails the assertion just as a false one does.
        assertTrue(started.getBooleanExtra(EventListActivity.IntentKey.ShowLoading.key, false))
    }
}
