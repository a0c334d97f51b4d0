/*
 * Checks the age rule for analytics sessions. A saved session 29 minutes old is kept with no
 * request, while one 31 minutes old is replaced by a new one from the server. Because a user id is
 * already saved, no user-id request happens in either case.
 */
package com.dradavia.personifyevents.analytics

import android.os.Looper

import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.api.analytics.model.UserSession
import com.dradavia.personifyevents.business.analytics.AnalyticsSideEffect
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionRefreshTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun up() {
            TestSupport.standIn
        }
    }

    @Test
    fun aSessionIsRenewedOnlyWhenOlderThanThirtyMinutes() {
        val standIn = TestSupport.standIn
        val prefs: IDradaviaSharedPreference = ObjectFactory.serviceLocator!!.instance()
        // Saving a user id first means prepareAnalytics has no reason to request one.
        prefs.setSharedPref("userId", "user-saved")
        val minute = 60 * 1000L

        prefs.saveObjectToSharedPreference("userSession", UserSession("fresh", System.currentTimeMillis() - 29 * minute))
        AnalyticsSideEffect.prepareAnalytics()
        // Idle, half a second of real time, then idle again lets any background request finish and
        // post back before asserting that none was made.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, standIn.sessionRequests)

        prefs.saveObjectToSharedPreference("userSession", UserSession("stale", System.currentTimeMillis() - 31 * minute))
        AnalyticsSideEffect.prepareAnalytics()
        TestSupport.waitUntil {
            prefs.getSavedObjectFromPreference("userSession", UserSession::class.java)?.session?.startsWith("session-") == true
        }
        // One request, from the stale session only; the fresh one above caused none.
        assertEquals(1, standIn.sessionRequests)
        assertEquals(0, standIn.userIdRequests)
    }
}
