/*
 * Follows one session through favouriting, its reminder alarm, the notification that alarm posts,
 * and unfavouriting. Class setup adds session 7 to event 1's data. The test finds the session
 * through the Sessions tab search and taps its favourite icon. It then checks the saved
 * preference, the Favorites page and a single AlarmManager alarm. Next it fires the alarm's
 * broadcast, builds EventDetailsActivity from the notification's intent and expects the session
 * details page. A second tap on that page's favourite icon must clear both the preference and the
 * alarm.
 */
package com.dradavia.personifyevents.tracks

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.database.appData.AppDbStore
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.tracks.TracksPageTest.Companion.find
import com.dradavia.personifyevents.tracks.TracksPageTest.Companion.page
import com.dradavia.personifyevents.tracks.TracksPageTest.Companion.row
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.LocalDateTime
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class SessionReminderTest {
    companion object {
        /** A session still to come, so that its reminder can be set. */
        @JvmStatic @BeforeClass fun up() {
            // The 13th to 15th values, '2099-06-01', '10:00' and '11:00', are the date and times
            // that the alarm check below depends on.
            TestSupport.standIn.replaceEventData(1, "INSERT INTO Session VALUES (7, 7, 'Talk', 0, 'Future of rovers', " +
                "'Next steps.', 'S-901', 'Room 9', 0, 0, 0, '<p>Next steps.</p>', '2099-06-01', '10:00', '11:00', 3, 1000, " +
                "NULL, NULL, NULL, NULL, NULL, '');")
        }
    }

    @Test
    fun favouriteTapSavesSetsReminderThatOpensTheSessionAndSecondTapCancelsBoth() {
        val activity = TestSupport.openEvent(1)
        activity.activatePage(R.id.a_event_details_nav_tracks)
        lateinit var pager: ViewPager
        // The pager counts as ready once it holds two page views; pager is assigned inside the
        // wait and used by every later step.
        TestSupport.waitUntil { activity.findViewById<ViewPager>(R.id.a_event_details_f_tracks_view_pager)?.also { pager = it }?.childCount == 2 }
        activity.tabLayout.getTabAt(1)!!.select()
        activity.searchView.setQuery("rovers", false)
        // Page 1 is the Sessions tab, and it must show the new session once the "rovers" query has
        // applied.
        TestSupport.waitUntil { pager.currentItem == 1 && find(page(pager, 1), "Future of rovers") != null }
        row(find(page(pager, 1), "Future of rovers")!!).findViewById<View>(R.id.a_event_details_f_sessions_list_item_favorite).performClick()

        val prefs = ObjectFactory.serviceLocator!!.instance<AppDbStore>().getDb()!!.sessionPrefDao()
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        // Favouriting is done only when the preference row for session 7 is saved and the session
        // also appears on page 2, the Favorites page.
        TestSupport.waitUntil { prefs.selectByEvent(1).any { it.sessionId == 7 && it.isFavorite } &&
                find(page(pager, 2), "Future of rovers") != null }
        val alarm = alarms.scheduledAlarms.single()
        // The alarm fires 15 minutes before the 10:00 start, so it must be set for 2099-06-01
        // 09:45 in the default zone, in epoch milliseconds.
        assertEquals(LocalDateTime.of(2099, 6, 1, 9, 45).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.triggerAtTime)

        // The alarm's broadcast posts the notification; its intent opens the event on the session.
        activity.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        TestSupport.waitUntil { notifications.size() == 1 }
        // The notification's content PendingIntent carries the Intent that reopens the event.
        val open: Intent = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        // A fresh activity is built from that intent, as tapping the notification would start one.
        val reopened = Robolectric.buildActivity(EventDetailsActivity::class.java, open).setup().get()
        val nav = reopened.findNavController(R.id.a_event_details_nav_host_f)
        TestSupport.waitUntil { nav.currentDestination?.id == R.id.a_event_details_nav_tracks_session_details &&
                reopened.toolbar.title?.toString() == "Future of rovers" }

        // Reopening the event read the sessions again: the favourite survived.
        val favorite = reopened.findViewById<ImageView>(R.id.a_event_details_f_session_details_favorite)
        val tracksState = ObjectFactory.serviceLocator!!.instance<Store>().getState<TracksState>()
        // The store's session and the details icon's activated state must both show the favourite.
        assertTrue(tracksState.sessions!!.single { it.sessionId == 7 }.isFavorite && favorite.isActivated)

        favorite.performClick()
        TestSupport.waitUntil { prefs.selectByEvent(1).any { it.sessionId == 7 && !it.isFavorite } && !favorite.isActivated }
        // Unfavouriting must also cancel the reminder, so no alarm remains scheduled.
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}
