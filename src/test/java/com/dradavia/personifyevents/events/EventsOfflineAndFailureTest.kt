package com.dradavia.personifyevents.events

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.LinearLayout

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.events.EventsError
import com.dradavia.personifyevents.business.events.EventsState
import com.dradavia.personifyevents.events.EventListTest.Companion.names
import com.dradavia.personifyevents.presentation.events.EventListActivity
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class EventsOfflineAndFailureTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun up() {
            TestSupport.standIn
        }
    }

    /**
     * Builds an available Wi-Fi NetworkInfo that counts as connected only for CONNECTED.
     */
    private fun network(state: NetworkInfo.DetailedState) = shadowOf(
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    ).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, state == NetworkInfo.DetailedState.CONNECTED))

    @Test
    fun offlineEventsComeFromTheAssetAndAFailedFetchShowsAnErrorThatRetryClears() {
        val standIn = TestSupport.standIn
        network(NetworkInfo.DetailedState.DISCONNECTED)
        val offline = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        TestSupport.waitUntil { names(offline.findViewById(R.id.a_events_list)) == listOf("Dradavia Expo 2026", "Small Summit") }
        // No request starting with GET /api/events? shows the list was filled without asking the
        // server.
        assertFalse(standIn.requests.any { it.startsWith("GET /api/events?") })

        network(NetworkInfo.DetailedState.CONNECTED)
        val standInUrl = System.getProperty("api.base.url")
        // Port 1 on the loopback address is expected to refuse the connection, so the fetch fails.
        System.setProperty("api.base.url", "http://127.0.0.1:1/")
        val activity = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        val error = activity.findViewById<View>(R.id.a_events_error)
        // This one EventsState object is read again in every wait, so the test relies on the Store
        // updating it in place.
        val state = ObjectFactory.serviceLocator!!.instance<Store>().getState<EventsState>()
        TestSupport.waitUntil { state.error == EventsError.eventsObtainFail && error.isShown }

        System.setProperty("api.base.url", standInUrl)
        activity.findViewById<View>(R.id.a_events_retry).performClick()
        TestSupport.waitUntil { "GET /api/events?clientId=42" in standIn.requests && state.events != null && state.error == null }
        // A separate wait, since the views can update after the state does.
        TestSupport.waitUntil { !error.isShown && activity.findViewById<LinearLayout>(R.id.a_events_list).childCount == 2 }
    }
}
