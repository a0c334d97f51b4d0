package com.dradavia.personifyevents.presentation.eventDetails

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

/**
 * Base of every event page. The tab bar and the search field belong to the activity and are shared
 * by the pages: each page starts with them hidden and empty, adds what it needs, and leaves them
 * clean when it stops.
 */
abstract class EventDetailsBaseFragment : Fragment() {
    lateinit var rootActivity: EventDetailsActivity

    /**
     * Read from the activity on each use, since pages may attach before the activity has bound its
     * views; a page that looks the bar up again writes the same view back.
     */
    var tabLayout: TabLayout
        get() = rootActivity.tabLayout
        set(value) { rootActivity.tabLayout = value }
    val searchView: SearchView get() = rootActivity.searchView
    val appBarLayout: AppBarLayout get() = rootActivity.appBarLayout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        rootActivity = context as EventDetailsActivity
    }

    override fun onStart() {
        super.onStart()
        // The next page may start before the last one stops, so the bars are cleaned here too.
        cleanSharedBars()
        startedPage = this
        // The checked menu item follows the page shown.
        rootActivity.onPageActivated()
    }

    override fun onStop() {
        super.onStop()
        if (startedPage === this) {
            cleanSharedBars()
            startedPage = null
        }
    }

    fun hideSearch() {
        hideSearchKeyboard()
        searchView.visibility = View.GONE
    }

    fun hideSearchKeyboard() {
        val inputManager = rootActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(searchView.windowToken, 0)
        searchView.clearFocus()
    }

    /**
     * Shows the search field holding query, without submitting it.
     */
    fun setupSearch(query: String?) {
        searchView.visibility = View.VISIBLE
        searchView.setQuery(query ?: "", false)
    }

    private fun cleanSharedBars() {
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.removeAllTabs()
        tabLayout.visibility = View.GONE
        searchView.setOnQueryTextListener(null)
        searchView.setOnQueryTextFocusChangeListener(null)
        searchView.setQuery("", false)
        hideSearch()
    }

    companion object {
        /**
         * The page that started last and has not stopped yet.
         */
        private var startedPage: EventDetailsBaseFragment? = null
    }
}
