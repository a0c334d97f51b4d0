package com.dradavia.personifyevents.eventDetails

import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EventDbFailureTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun aMissingDatabaseShowsTheAlertAndTryAgainSetsTheEventUpOnceItIsBack() {
        // Must run before the activity is built, so that the very first setup already finds no
        // database.
        TestSupport.standIn.dbAvailable(2, false)
        val intent = Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity::class.java)
            .putExtra(EventDetailsActivity.IntentKey.Id.key, 2)
        val activity = Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup().get()
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        // Switched back before the click, so the retry that the positive button starts finds the
        // database.
        TestSupport.standIn.dbAvailable(2, true)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        // Reaching maps is the sign that event 2 was set up after the retry.
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_maps }

        // Offline, the downloaded copy serves the next setup.
        TestSupport.standIn.dbAvailable(2, false)
        TestSupport.openEvent(2)
    }
}
