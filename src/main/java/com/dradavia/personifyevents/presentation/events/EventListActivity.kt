/*
 * Launcher screen listing the container's events with a name filter, plus the recently opened
 * events. onCreate fires the settings, event and recent-event requests. A one-shot settings
 * subscription reopens a persisted event id, and a premium build routes straight to its own event.
 * updateView rebuilds both lists on every EventsState change between onStart and onStop. The
 * loading page stays up until the event list reference changes from the one held at start, or an
 * error arrives. Opening an event records it as recent, routes through RouteAction and finishes
 * this activity.
 */
package com.dradavia.personifyevents.presentation.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.event.model.EventMetaApi
import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.business.appSettings.AppSettingsState
import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.business.events.EventsAction
import com.dradavia.personifyevents.business.events.EventsState
import com.dradavia.personifyevents.business.events.model.RecentEvent
import com.dradavia.personifyevents.constants.AppConstants
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps
import com.dradavia.personifyevents.presentation.events.loading.EventListLoadingFragment
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import com.dradavia.personifyevents.utils.toLower

import org.kodein.di.generic.instance

/**
 * The launcher: the container's events, searchable, and the recently opened ones. On launch it
 * reopens the last opened event; a premium build goes straight to its own event.
 */
class EventListActivity : AppCompatActivity() {
    enum class IntentKey(val key: String) {
        /**
         * When true, this extra shows the loading page even if events are already cached.
         */
        ShowLoading("ShowLoading")
    }

    private val store: Store = ObjectFactory.serviceLocator!!.instance()
    private val eventsState: EventsState = store.getState()
    private val appSettingsState: AppSettingsState = store.getState()

    private lateinit var searchView: SearchView
    private lateinit var errorView: View
    private lateinit var errorText: TextView
    private lateinit var recentTitle: TextView
    private lateinit var recentList: LinearLayout
    private lateinit var eventList: LinearLayout
    private lateinit var emptyState: EmptyStateView
    private lateinit var loadingContainer: View

    /**
     * The events held before this screen's fetch: the loading page stays until another list or an
     * error comes.
     */
    private var staleEvents: List<EventMetaApi>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // openEvent calls finish() inside onCreate, so Android skips onStart and onStop, and the
        // views that were never bound are not touched.
        if (AppConstants.isEventPremium()) {
            openEvent(AppConstants.eventId)
            return
        }
        setContentView(R.layout.a_events)
        bindView()

        staleEvents = eventsState.events
        // Loading also shows when no list was held before, since there is nothing to draw yet.
        if (intent.getBooleanExtra(IntentKey.ShowLoading.key, false) || staleEvents == null) {
            showLoading()
        }
        // The first settings read decides whether the last opened event is reopened.
        appSettingsState.subscribe(::checkPersistedEvent)
        // The listener must be subscribed before OBTAIN_APP_SETTINGS is emitted, so the settings
        // result cannot be missed.
        ActionDispatcher.emit(AppSettingsAction.OBTAIN_APP_SETTINGS)
        ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN)
        ActionDispatcher.emit(EventsAction.RECENT_EVENT_LIST_OBTAIN)
    }

    override fun onStart() {
        super.onStart()
        updateView()
        eventsState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        eventsState.unsubscribe(::updateView)
        // Removing it here means that if the screen stops before settings arrive, no persisted
        // event is reopened.
        appSettingsState.unsubscribe(::checkPersistedEvent)
    }

    /**
     * Leaves the app through the router rather than going back to an event that was left.
     */
    override fun onBackPressed() {
        ActionDispatcher.emit(RouteAction.ROUTE_BACK)
    }

    private fun bindView() {
        setSupportActionBar(findViewById<Toolbar>(R.id.a_events_toolbar))
        errorView = findViewById(R.id.a_events_error)
        errorText = findViewById(R.id.a_events_error_text)
        findViewById<View>(R.id.a_events_retry).setOnClickListener {
            // Marks the current list as stale, so a loading page that is showing is hidden only by
            // a newer list or an error.
            staleEvents = eventsState.events
            ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN)
        }
        recentTitle = findViewById(R.id.a_events_recent_title)
        recentList = findViewById(R.id.a_events_recent_list)
        eventList = findViewById(R.id.a_events_list)
        emptyState = findViewById(R.id.a_events_empty)
        emptyState.bindView()
        emptyState.applyProps(EmptyStateViewProps(getString(R.string.a_events_empty)))
        loadingContainer = findViewById(R.id.a_events_loading_container)

        searchView = findViewById(R.id.a_events_search)
        // The stored query is restored before the listener is attached, so restoring it does not
        // emit SET_SEARCH_QUERY again.
        searchView.setQuery(eventsState.searchQuery, false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(newText: String?): Boolean {
                ActionDispatcher.emit(EventsAction.SET_SEARCH_QUERY, newText ?: "")
                return true
            }
        })
    }

    private fun updateView(key: IStateKey? = null) {
        val events = eventsState.events
        val error = eventsState.error
        // Compares by reference. A fetch that produces a new list object hides loading even when
        // its contents are equal.
        if (events !== staleEvents || error != null) hideLoading()

        errorView.isVisible = error != null
        errorText.text = error?.message

        val query = toLower(eventsState.searchQuery)
        // Matching ignores case via toLower, and an empty query matches every event. A null list
        // counts as empty here.
        val shownEvents = events?.filter { toLower(it.name).contains(query) } ?: emptyList()
        eventList.removeAllViews()
        shownEvents.forEach {
            val event = RecentEvent(it.id, it.name, it.location, it.startDate, it.endDate)
            addRow(eventList, event) { openEvent(event) }
        }
        // The empty state shows only after the list has loaded and the filter leaves nothing.
        emptyState.isVisible = events != null && shownEvents.isEmpty()

        recentList.removeAllViews()
        recentTitle.isVisible = eventsState.recentEvents.isNotEmpty()
        eventsState.recentEvents.forEach { event ->
            addRow(recentList, event, { removeFromRecent(event.eventId) }) { openEvent(event) }
        }
    }

    /**
     * A row shows the event's name, place and dates; onRemove adds a remove control.
     */
    private fun addRow(list: LinearLayout, event: RecentEvent, onRemove: (() -> Unit)? = null, onTap: () -> Unit) {
        // Inflated with the parent for layout params but not attached, because addView attaches it
        // at the end.
        val row = LayoutInflater.from(this).inflate(R.layout.a_events_item, list, false)
        row.findViewById<TextView>(R.id.a_events_item_name).text = event.name
        // distinct collapses equal start and end dates. Dates S and E give "S – E", two equal
        // dates give "S", and with no location and no dates the details text is empty.
        val dates = listOfNotNull(event.startDate, event.endDate).distinct().joinToString(" – ")
        row.findViewById<TextView>(R.id.a_events_item_details).text =
                listOfNotNull(event.location, dates.ifEmpty { null }).joinToString(" · ")
        row.setOnClickListener { onTap() }
        if (onRemove != null) {
            row.findViewById<View>(R.id.a_events_item_remove).apply {
                isVisible = true
                setOnClickListener { onRemove() }
            }
        }
        list.addView(row)
    }

    private fun checkPersistedEvent(key: IStateKey?) {
        // Unsubscribes first, so only the first settings notification is acted on. The value must
        // parse as an Int, or nothing opens.
        appSettingsState.unsubscribe(::checkPersistedEvent)
        appSettingsState.settings
                ?.firstOrNull { it.type == AppSettingType.Persisted_Event }
                ?.value?.toIntOrNull()
                ?.let { openEvent(it) }
    }

    private fun removeFromRecent(eventId: Int) {
        ActionDispatcher.emit(EventsAction.REMOVE_EVENT_FROM_RECENT, eventId)
        // The recent list is requested again so the removed row disappears on the next update.
        ActionDispatcher.emit(EventsAction.RECENT_EVENT_LIST_OBTAIN)
    }

    private fun openEvent(event: RecentEvent) {
        ActionDispatcher.emit(EventsAction.ADD_EVENT_TO_RECENT, event)
        openEvent(event.eventId)
    }

    /**
     * The event screen comes back to a new list, so this one closes.
     */
    private fun openEvent(eventId: Int) {
        ActionDispatcher.emit(RouteAction.ROUTE_TO_EVENT_DETAILS, eventId)
        finish()
    }

    private fun showLoading() {
        loadingContainer.isVisible = true
        supportFragmentManager.beginTransaction()
                .replace(R.id.a_events_loading_container, EventListLoadingFragment())
                .commit()
    }

    private fun hideLoading() {
        if (!loadingContainer.isVisible) return
        loadingContainer.isVisible = false
        supportFragmentManager.findFragmentById(R.id.a_events_loading_container)?.let {
            // commitAllowingStateLoss does not throw if the activity state has already been saved
            // when a state update arrives.
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }
}
