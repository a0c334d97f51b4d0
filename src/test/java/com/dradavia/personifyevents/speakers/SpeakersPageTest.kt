/*
 * Walks event 1's speakers flow. The list shows each speaker once, search narrows it, a row opens
 * speaker details with Details and Sessions tabs, and a session row opens session details. find
 * and rows locate the TextListView inside any page and rebuild its rows through the adapter, so
 * the same helpers read both the speakers list and the sessions tab. After backing out, a
 * synchronous speakers success action checks that the closed details page no longer changes the
 * toolbar title or the list.
 */
package com.dradavia.personifyevents.speakers

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.business.eventDetails.maps.SpeakersState
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.presentation.components.textList.TextListView
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.SpeakerDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.SpeakerSessionsView
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store

import com.google.android.material.tabs.TabLayout

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpeakersPageTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }

        /** The first view of type T under root. */
        fun <T : View> find(root: View, type: Class<T>): T? {
            if (type.isInstance(root)) return type.cast(root)
            if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
            return null
        }

        /** The rows of the text list under root, each bound the way the list binds it. */
        fun rows(root: View?): List<View> {
            // A missing root or one without a TextListView gives an empty list, so waitUntil can
            // poll before the page exists.
            val list = root?.let { find(it, TextListView::class.java) }?.findViewById<RecyclerView>(R.id.c_text_list_recycler)
                ?: return emptyList()
            val adapter = list.adapter!!
            return (0 until adapter.itemCount).map { i ->
                adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView
            }
        }

        fun titles(root: View?) = rows(root).map { it.findViewById<TextView>(R.id.c_text_list_row_title).text.toString() }
    }

    @Test
    fun speakersShowOnceSearchNarrowsAndDetailsShowTheSpeakersSessions() {
        val activity = TestSupport.openEvent(1)
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        val list = { activity.findViewById<View>(R.id.a_event_details_f_speakers_list) }
        // The details pager is looked up on each call, so page gives null until speaker details is
        // showing.
        fun <T : View> page(type: Class<T>) = activity.findViewById<View>(R.id.a_event_details_f_speaker_details_view_pager)?.let { find(it, type) }
        activity.activatePage(R.id.a_event_details_nav_speakers)
        TestSupport.waitUntil { titles(list()).size == 3 }
        assertEquals(listOf("Dr. Ann Lee PhD", "Bob J Marsh", "Ms. Carla Diaz"), titles(list()))

        val search = activity.findViewById<SearchView>(R.id.search_input)
        // Upper-case INITECH still finds a row, so the search ignores case.
        search.setQuery("INITECH", false)
        TestSupport.waitUntil { titles(list()).size == 1 }
        assertEquals(listOf("Ms. Carla Diaz"), titles(list()))
        // Lee is found after the INITECH result, so a new query replaces the old one rather than
        // narrowing it.
        search.setQuery("lee", false)
        TestSupport.waitUntil { titles(list()) == listOf("Dr. Ann Lee PhD") }

        rows(list()).first().performClick()
        // Two session titles mark the sessions tab as filled; the other checks run only after
        // that.
        TestSupport.waitUntil { page(SpeakerSessionsView::class.java)?.let { titles(it).size == 2 } == true }
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Details", "Sessions"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals("Dr. Ann Lee PhD", activity.toolbar.title.toString())
        val details = page(SpeakerDetailsView::class.java)!!
        assertEquals("Acme Robotics", details.findViewById<TextView>(R.id.a_event_details_f_speaker_details_company).text.toString())
        val sessions = page(SpeakerSessionsView::class.java)!!
        assertEquals(listOf("Opening keynote", "Robots at work"), titles(sessions))

        rows(sessions)[1].performClick()
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_tracks_session_details }
        // Row 1 is Robots at work, whose session id 3 arrives as the SessionId argument.
        assertEquals(3, navController.currentBackStackEntry!!.arguments!!.getInt("SessionId"))

        activity.onBackPressed()
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_speaker_details }
        activity.onBackPressed()
        TestSupport.waitUntil { navController.currentDestination?.id == R.id.a_event_details_nav_speakers }
        // The pager being gone shows the details view was removed before the update below is sent.
        TestSupport.waitUntil { activity.findViewById<View>(R.id.a_event_details_f_speaker_details_view_pager) == null }
        assertEquals("Speakers", activity.toolbar.title.toString())
        // A later speakers change must not reach the details page that has gone.
        val store: Store = ObjectFactory.serviceLocator!!.instance()
        val state = store.reducers[SpeakersState::class]!!.obtainState() as SpeakersState
        // emitSync delivers the action before returning, so the next assertions see any effect at
        // once; re-sending the current speakers leaves the data itself unchanged.
        ActionDispatcher.emitSync(SpeakerAction.OBTAIN_SPEAKERS_SUCCESS, state.speakers)
        assertEquals("Speakers", activity.toolbar.title.toString())
        // The lee query still applies after the update, so the list keeps its single row.
        assertEquals(listOf("Dr. Ann Lee PhD"), titles(list()))
    }
}
