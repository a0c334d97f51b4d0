/*
 * Checks the app's start-up: the Application class, the reducer count in the shared Store, and the
 * registered icon font. It then sends two actions synchronously and checks their effects: an error
 * is logged at error level, and event database 7 is copied into the cache.
 */
package com.dradavia.personifyevents.application

import android.os.Looper
import android.util.Log

import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.error.ErrorAction
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store
import com.mikepenz.iconics.Iconics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun up() {
            TestSupport.standIn
        }
    }

    @Test
    fun applicationStartsWithStoreLibrariesAndErrorReporting() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is DradaviaEvents)
        val store: Store = ObjectFactory.serviceLocator!!.instance()
        // Start-up registers twelve reducers, so adding or removing a reducer means changing this
        // count.
        assertEquals(12, store.reducers.size)
        // findFont returns null unless the faw font was registered during start-up.
        assertNotNull(Iconics.findFont("faw", app))

        // Errors sent after the start are reported (Sentry sends nothing with the empty DSN) and logged.
        shadowOf(Looper.getMainLooper()).idle()
        // emitSync delivers the action on this thread, so the log can be checked right away
        // without idling.
        ActionDispatcher.emitSync(ErrorAction.SEND_ERROR, AppError("reported at start"))
        assertTrue(ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg == "reported at start" })

        // A premium build copies the bundled event database into the cache.
        ActionDispatcher.emitSync(AppAction.COPY_EVENT_DATABASE, 7)
        // The copy is named by the id sent with the action, here 7, plus .sqlite.
        assertTrue(File(app.cacheDir, "7.sqlite").length() > 0)
    }
}
