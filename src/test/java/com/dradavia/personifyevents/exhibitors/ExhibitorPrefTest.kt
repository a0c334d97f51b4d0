/*
 * Checks that exhibitor favourite and visited marks are stored per event by exhibitorPrefDao. The
 * marks must come back after event 1's data is replaced and the event is opened again. Two updates
 * for exhibitor 103 of event 1 and one for event 2 are emitted. After the reload only 103 is
 * marked, with both flags from its later update.
 */
package com.dradavia.personifyevents.exhibitors

import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.database.appData.AppDbStore
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExhibitorPrefTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun marksAreSavedPerEventAndMergedBackAfterTheDatabaseIsDownloadedAgain() {
        TestSupport.openEvent(1)
        val store: Store = ObjectFactory.serviceLocator!!.instance()
        val state = store.reducers[ExhibitorsState::class]!!.obtainState() as ExhibitorsState
        val dao = ObjectFactory.serviceLocator!!.instance<AppDbStore>().getDb()!!.exhibitorPrefDao()
        TestSupport.waitUntil { state.exhibitors != null }

        // The same exhibitor is updated twice, and the second update must win.
        ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE, ExhibitorPref(1, null, 103, true, false))
        ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE, ExhibitorPref(1, null, 103, true, true))
        // This update is for event 2, so it must mark nothing in event 1.
        ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE, ExhibitorPref(2, null, 104, true, true))
        // Makes sure the writes reached the table before the event data is replaced.
        TestSupport.waitUntil {
            dao.selectByEvent(1).any { it.isVisited } && dao.selectByEvent(2).isNotEmpty()
        }

        TestSupport.standIn.replaceEventData(1, "")
        TestSupport.openEvent(1)
        // A list of 6 exhibitors is the sign that the reopened event has loaded.
        TestSupport.waitUntil { state.exhibitors?.size == 6 }

        val marked = state.exhibitors!!.filter { it.isFavorite == true || it.isVisited == true }
        assertEquals(listOf(Triple(103, true, true)), marked.map { Triple(it.id, it.isFavorite, it.isVisited) })
    }
}
