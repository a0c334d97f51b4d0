package com.dradavia.personifyevents

import android.content.Intent
import android.os.Looper

import androidx.navigation.findNavController

import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationState
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.stubs.StandInServer
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.Store

import org.kodein.di.generic.instance

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

object TestSupport {
    /**
     * The API stand-in, started once per JVM; the app's API URL points at it. Touch it before the
     * Application is created.
     */
    val standIn: StandInServer by lazy {
        StandInServer().also { System.setProperty("api.base.url", it.baseUrl) }
    }

    /**
     * Runs the main looper, moving its clock on by stepMs a round, until the condition holds.
     */
    fun waitUntil(timeoutMs: Long = 20000, stepMs: Long = 100, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
            idle(stepMs)
            Thread.sleep(10)
        }
    }

    /** Runs the main looper for ms of its clock. */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Opens the event in the real activity and waits until its splash has passed.
     */
    fun openEvent(eventId: Int): EventDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity::class.java)
            .putExtra(EventDetailsActivity.IntentKey.Id.key, eventId)
        val activity = Robolectric.buildActivity(EventDetailsActivity::class.java, intent).setup().get()
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        val navigationState: NavigationState = ObjectFactory.serviceLocator!!.instance<Store>().getState()
        // The splash may pass before the pages arrive, showing "no pages" for a moment.
        waitUntil {
            navigationState.pages != null && navController.currentDestination?.id.let {
                it != null && it != R.id.a_event_details_nav_loading && it != R.id.a_event_details_nav_no_pages
            }
        }
        return activity
    }
}
