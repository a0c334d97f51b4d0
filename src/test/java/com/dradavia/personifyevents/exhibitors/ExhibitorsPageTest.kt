/*
 * Drives event 1's exhibitors page in Robolectric. The test opens the event, switches to the
 * exhibitors destination if it isn't already current, and reads the ViewPager's page views through
 * reflection on ViewPagerAdapter's private pages field. rows and bind rebuild every list row by
 * creating and binding a fresh view holder, so assertions read what the adapter would show, not
 * only the rows laid out on screen. The test then taps favourite buttons and types into the shared
 * search_input, checking that all three tabs follow the same state.
 */
package com.dradavia.personifyevents.exhibitors

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.presentation.ViewPagerAdapter

import com.google.android.material.tabs.TabLayout

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExhibitorsPageTest {
    companion object {
        /**
         * Reading TestSupport.standIn here forces its initialisation before any test opens an
         * activity.
         */
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    /**
     * The rows of a page as their text, each bound the way the list binds it.
     */
    private fun rows(page: View): List<String> {
        val list = page.findViewById<RecyclerView>(R.id.a_event_details_f_exhibitors_list)
        val adapter = list.adapter!!
        // A row without an exhibitors_list_item_name child must itself be a TextView, as the
        // category rows are, or the cast throws.
        return (0 until adapter.itemCount).map { i -> bind(list, i).let {
            (it.findViewById<TextView>(R.id.exhibitors_list_item_name) ?: it as TextView).text.toString()
        } }
    }

    private fun bind(list: RecyclerView, position: Int): View {
        val adapter = list.adapter!!
        // The view type is asked per position, so category rows and exhibitor rows each get the
        // holder kind they bind into; a fixed type would bind the wrong layout.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }

    @Test
    fun threeTabsShowTheExhibitorsAndSearchNarrowsEach() {
        val activity = TestSupport.openEvent(1)
        // activatePage is called only when the nav host is not already on the exhibitors
        // destination.
        if (activity.findNavController(R.id.a_event_details_nav_host_f).currentDestination?.id != R.id.a_event_details_nav_exhibitors) {
            activity.activatePage(R.id.a_event_details_nav_exhibitors)
        }
        lateinit var pages: List<View>
        // The pager fills asynchronously, so pages is reassigned on every attempt and holds the
        // last list seen when the all tab reaches 6 rows and categories 3.
        TestSupport.waitUntil {
            val pager = activity.findViewById<ViewPager>(R.id.a_event_details_f_exhibitors_view_pager) ?: return@waitUntil false
            @Suppress("UNCHECKED_CAST")
            pages = ViewPagerAdapter::class.java.getDeclaredField("pages").apply { isAccessible = true }
                .get(pager.adapter) as List<View>
            rows(pages[0]).size == 6 && rows(pages[1]).size == 3
        }
        // Destructuring relies on the pager holding the pages in tab order: all, categories,
        // favourites.
        val (all, categories, favorites) = pages
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("Exhibitors", "Categories", "Favorites"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals(listOf("▸ Hardware", "▸ Services", "▸ Software"), rows(categories))
        assertEquals(emptyList<String>(), rows(favorites))

        // a favourite tap on Cloud Works and on Design Tools moves them into Favourites
        val list = all.findViewById<RecyclerView>(R.id.a_event_details_f_exhibitors_list)
        // bind makes a fresh holder for position 0, so the click reaches the listener the adapter
        // set for that position.
        bind(list, 0).findViewById<View>(R.id.exhibitors_list_item_favorite).performClick()
        TestSupport.waitUntil { rows(favorites).size == 1 }
        bind(list, 1).findViewById<View>(R.id.exhibitors_list_item_favorite).performClick()
        TestSupport.waitUntil { rows(favorites).size == 2 }
        assertEquals(listOf("Cloud Works", "Design Tools"), rows(favorites))

        // The query is upper case while the name is Design Tools, so matching ignores case;
        // categories answers by expanding (▾) the groups on the way to the match.
        activity.findViewById<SearchView>(R.id.search_input).setQuery("DESIGN", false)
        TestSupport.waitUntil { rows(all).size == 1 }
        assertEquals(listOf("Design Tools"), rows(all))
        assertEquals(listOf("Design Tools"), rows(favorites))
        assertEquals(listOf("▾ Software", "▾ Design", "Design Tools"), rows(categories))

        // A field cleared right after typing stays cleared: the pending search is dropped.
        activity.findViewById<SearchView>(R.id.search_input).setQuery("cloud", false)
        activity.findViewById<SearchView>(R.id.search_input).setQuery("", false)
        TestSupport.idle(500)
        // 6 rows after the 500 ms idle shows the cloud filter never took effect.
        assertEquals(6, rows(all).size)
    }
}
