/*
 * Shows an event's tracks, all its sessions and its favourite sessions as pages of a ViewPager
 * kept in step with the host activity's TabLayout, reading data from two states held in a
 * redux-style store. Attaching requests any tracks or sessions not yet loaded and can seed a
 * search query from the arguments; onStart subscribes updateView to the tracks state and onStop
 * unsubscribes it. Every state change rebuilds the pages, tabs and toolbar title, with a tracks
 * page only when tracks exist, then re-selects currentTabIndex, which both the pager and tab
 * listeners write. Search text, favourite toggles and navigation go out as dispatched actions
 * rather than direct state changes.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.analytics.ActivityKey
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.Category
import com.dradavia.personifyevents.business.analytics.Parameter
import com.dradavia.personifyevents.business.analytics.Referrer
import com.dradavia.personifyevents.business.analytics.detail
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksHelper
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.database.eventData.tracks.Track
import com.dradavia.personifyevents.presentation.ViewPagerAdapter
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.SessionDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView.SessionsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView.SessionsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.tracksView.TracksView
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.tracksView.TracksViewProps
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.notifications.local.LocalNotificationHelper
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store

import org.kodein.di.generic.instance

/**
 * Needs the store to hold TracksState and EventDetailsState reducers before an instance is
 * created, since both are looked up during construction.
 */
class TracksFragment : EventDetailsBaseFragment() {
    /**
     * TrackId is what navigateToTrackSessions sends to the sessions page; TracksSearchQuery, when
     * present, starts this fragment with that search on the sessions page.
     */
    enum class BundleKey(val key: String) {
        TrackId("TrackId"),
        TracksSearchQuery("TracksSearchQuery")
    }

    /**
     * Read from the shared event details state on each access, and throws if that id is null.
     */
    private val eventId get() = eventDetailsState.eventId!!

    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    /**
     * Both states are fetched once, at construction; a missing reducer throws, and the cast fails
     * with an exception if the reducer returns another state type.
     */
    private val tracksState = (store.reducers[TracksState::class]?.obtainState()
            ?: throw Exception("can't find state")) as TracksState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
            ?: throw Exception("can't find state")) as EventDetailsState

    private lateinit var tracksView: TracksView
    private lateinit var sessionsView: SessionsView
    private lateinit var favoriteSessionsView: SessionsView
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * Shared position used as both pager item and tab index; the pager listener, the tab listener,
     * onAttach and updateView all write it, and it outlives each adapter rebuild.
     */
    private var currentTabIndex = TracksTabType.Tracks.intValue
    // Set while a search query argument waits for the tracks to tell where the sessions page is.
    private var openSessionsPage = false
    /**
     * Main-thread handler used in this fragment only to delay search dispatches while the user
     * types.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before any view exists, so only data requests go out here; their results reach the
        // screen later through updateView.
        loadData()

        if (arguments?.containsKey(BundleKey.TracksSearchQuery.key) == true) {
            // A null string stored under the key becomes an empty query.
            search(arguments?.getString(BundleKey.TracksSearchQuery.key) ?: "")
            // With no tracks the pager has only sessions and favourites, and the sessions page
            // sits at index 0; updateView picks the index once the tracks are loaded.
            currentTabIndex = TracksTabType.AllSessions.intValue
            openSessionsPage = true
        }
    }

    override fun onStart() {
        super.onStart()
        tracksState.subscribe(::updateView)
        setupTabBar()
        // setupTabBar must run before updateView because it assigns the tabLayout that updateView
        // fills with tabs.
        setupSearch()
        updateView()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the subscription in onStart, so no redraws run while the fragment is stopped.
        tracksState.unsubscribe(::updateView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.a_event_details_f_tracks, container, false)
        bindView(view)
        return view
    }

    private fun bindView(root: View) {
        // The three page views are built in code rather than found in the layout; buildPages later
        // picks which of them the pager shows.
        tracksView = TracksView(requireContext()).apply { bindView() }
        sessionsView = SessionsView(requireContext()).apply { bindView() }
        favoriteSessionsView = SessionsView(requireContext()).apply { bindView() }
        viewPager = root.findViewById(R.id.a_event_details_f_tracks_view_pager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the tab strip in step when the user swipes; selecting the tab fires
            // onTabSelected, which sets the pager to the item it already shows, so the round trip
            // ends there.
            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                tabLayout.getTabAt(currentTabIndex)?.select()
                // Page changes made while the fragment is starting or hidden, such as those from
                // updateView, log no screen view.
                if (isVisible && isResumed) {
                    sendAnalyticsForCurrentTab()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun setupViewPagerAdapter() {
        // A new adapter over a fresh page list is made on every update, and the saved index is
        // then reapplied to the pager.
        viewPagerAdapter = ViewPagerAdapter(buildPages())
        viewPager.adapter = viewPagerAdapter
        viewPager.currentItem = currentTabIndex
    }

    private fun setupSearch() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting only dismisses the keyboard; the query was already applied by the
                // change callback.
                hideSearchKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Each change cancels the pending search, so a cleared field stays cleared.
                handler.removeCallbacksAndMessages(null)
                // Example: typing a and then b within 400 ms posts search("a"), cancels it, then
                // posts search("ab"), so only one search and one analytics event go out.
                if (newText.isNullOrEmpty()) {
                    search("")
                } else {
                    // Debounce typing before running the search
                    handler.postDelayed({ search(newText) }, 400)
                }
                // Returning false leaves the SearchView's own handling of the change in place.
                return false
            }
        })

        setupSearch(tracksState.tracksSearchQuery)
    }

    private fun search(query: String) {
        // Every dispatched query, an empty one included, is logged as a search with the keyword in
        // its detail.
        sendSearchAnalytics(query)
        ActionDispatcher.emitSync(TracksAction.SET_TRACKS_SEARCH_QUERY, query)
    }

    private fun sendSearchAnalytics(query: String) {
        val analyticEvent = AnalyticEvent(
                eventAction = ActivityKey.LOAD,
                eventCategory = Category.SESSION_SEARCH,
                from = detail(Category.SESSION_SEARCH, Parameter.KEYWORD, query),
                to = Referrer.SESSION_LIST
        )
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, analyticEvent)
    }

    private fun loadData() {
        // Each list is requested only while it is still null, so coming back to this fragment
        // reuses loaded data; an empty list counts as loaded.
        if (tracksState.tracks == null) ActionDispatcher.emit(TracksAction.OBTAIN_TRACKS)
        if (tracksState.sessions == null) ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS, eventId)
    }

    /**
     * The key passed by the state subscription is ignored and every notification redraws
     * everything; the null default lets onStart call it directly.
     */
    internal fun updateView(key: IStateKey? = null) {
        // Acts once, on the first update with tracks loaded; when tracks exist, the index set in
        // onAttach is kept.
        if (openSessionsPage && tracksState.tracks != null) {
            openSessionsPage = false
            if (tracksState.tracks!!.isEmpty()) currentTabIndex = TracksTabType.AllSessions.intValue - 1
        }
        setupToolBar()
        setupViewPagerAdapter()
        // Tabs are re-added unselected, so the select at the end fires onTabSelected and moves the
        // pager; their order and titles must match buildPages and getAnalyticsEventCategory.
        if (tracksState.tracks.isNullOrEmpty()) {
            tabLayout.removeAllTabs()
            tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.session_tab_title)), false)
            tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.favorites_tab_title)), false)
        } else {
            tabLayout.removeAllTabs()
            tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.tracks_page_title)), false)
            tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.session_tab_title)), false)
            tabLayout.addTab(tabLayout.newTab().setText(resources.getString(R.string.favorites_tab_title)), false)
            updateTracksList()
        }

        // The session and favourite pages keep their previous content until sessions have loaded.
        if (tracksState.sessions != null) {
            updateSessionList()
            updateFavoritesList()
        }
        tabLayout.getTabAt(currentTabIndex)?.select()
    }

    /**
     * Maps by the visible tab text, so it depends on the titles set in updateView; any other text
     * yields an empty category.
     */
    private fun getAnalyticsEventCategory(tabTitle: String) = when (tabTitle) {
        resources.getString(R.string.tracks_page_title) -> Category.TRACK_LIST
        resources.getString(R.string.session_tab_title) -> Category.SESSION_LIST
        resources.getString(R.string.favorites_tab_title) -> Category.MY_ITINERARY
        else -> ""
    }

    private fun sendAnalyticsForCurrentTab() {
        // With no tab at the index, the null text becomes the string "null" and the category is
        // empty.
        val analyticEvent = AnalyticEvent(
                eventAction = ActivityKey.LOAD,
                eventCategory = getAnalyticsEventCategory(tabLayout.getTabAt(currentTabIndex)?.text.toString()),
                from = Category.SESSION_LIST
        )
        ActionDispatcher.emit(
                AnalyticsAction.TRACK_EVENT,
                analyticEvent
        )
    }

    private fun setupTabBar() {
        // The tab strip belongs to the activity and is looked up again on each start; the listener
        // added here drives the pager from tab taps.
        tabLayout = rootActivity.findViewById(R.id.tab_layout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to the tracks index.
                currentTabIndex = tab?.position ?: TracksTabType.Tracks.intValue
                viewPager.currentItem = currentTabIndex
            }
        })
        tabLayout.getTabAt(currentTabIndex)?.select()
        // Logs whichever tab the strip currently holds at the start position.
        sendAnalyticsForCurrentTab()
        tabLayout.visibility = View.VISIBLE
    }

    private fun setupToolBar() {
        // Follows the same rule as buildPages: with no tracks the screen is titled as a sessions
        // list.
        if (tracksState.tracks.isNullOrEmpty()) {
            rootActivity.toolbar.title = resources.getString(R.string.session_page_title)
        } else {
            rootActivity.toolbar.title = resources.getString(R.string.tracks_page_title)
        }
    }

    /**
     * With tracks the pages are tracks, sessions and favourites at 0, 1 and 2; without them,
     * sessions and favourites at 0 and 1. The same view instances are reused on every rebuild.
     */
    private fun buildPages(): List<View> {
        val pages = mutableListOf<View>()
        if (!tracksState.tracks.isNullOrEmpty()) {
            pages.add(tracksView)
        }
        pages.add(sessionsView)
        pages.add(favoriteSessionsView)
        return pages
    }

    internal fun navigateToTrackSessions(track: Track) {
        // Clears the sessions search query first, then opens the sessions page with the track id
        // as its argument.
        ActionDispatcher.emit(TracksAction.SET_SESSIONS_SEARCH_QUERY, "")
        val args = bundleOf(BundleKey.TrackId.key to track.trackId)
        rootActivity.activatePage(R.id.a_event_details_nav_sesssions, args)
    }

    internal fun navigateToSessionDetails(session: Session) {
        // Opens the details page with the session id under the key that SessionDetailsFragment
        // defines.
        val args = bundleOf(SessionDetailsFragment.BundleKey.SessionId.key to session.sessionId)
        rootActivity.activatePage(R.id.a_event_details_nav_tracks_session_details, args)
    }

    private fun toggleSessionFavorite(session: Session) {
        // Does nothing without an event id; otherwise requests the opposite of the session's
        // current favourite flag.
        if (eventDetailsState.eventId != null) {
            ActionDispatcher.emit(TracksAction.SESSION_PREF_UPDATE, SessionPref(eventDetailsState.eventId ?: -1, sessionId = session.sessionId, isFavorite = !session.isFavorite))
        }
    }

    private fun updateTracksList() {
        // Track items are built from the tracks, the sessions and the tracks search query
        // together; sessions may still be null here.
        tracksView.applyProps(TracksViewProps(
                trackItems = TracksHelper.buildTracks(
                        allTracks = tracksState.tracks,
                        allSessions = tracksState.sessions,
                        sessionsSearchQuery = tracksState.tracksSearchQuery),
                sessionsSearchQuery = tracksState.tracksSearchQuery,
                onTrackSelected = ::navigateToTrackSessions,
                onSearchTracksBackClicked = ::hideSearchKeyboard
        ))
    }

    private fun updateSessionList() {
        // The sessions and favourites pages use the same tracks search query, so one search
        // filters both; each favourite tap sends the flipped flag, computed from the tapped
        // session, to both the action and the local notification.
        sessionsView.applyProps(SessionsViewProps(
                sessions = TracksHelper.buildSessions(
                        allTracks = tracksState.tracks,
                        allSessions = tracksState.sessions,
                        sessionsSearchQuery = tracksState.tracksSearchQuery),
                query = tracksState.tracksSearchQuery,
                onSelectSession = ::navigateToSessionDetails,
                toggleFavorite = {
                    toggleSessionFavorite(it)
                    LocalNotificationHelper.setNotification(rootActivity, eventId, it, !it.isFavorite)
                },
                onScroll = ::hideSearchKeyboard
        ))
    }

    private fun updateFavoritesList() {
        // Favourites are the searched session list filtered by isFavorite, so a search also
        // narrows this page.
        favoriteSessionsView.applyProps(SessionsViewProps(
                sessions = TracksHelper.buildSessions(
                        allTracks = tracksState.tracks,
                        allSessions = tracksState.sessions,
                        sessionsSearchQuery = tracksState.tracksSearchQuery).filter { it.isFavorite },
                query = tracksState.tracksSearchQuery,
                onSelectSession = ::navigateToSessionDetails,
                toggleFavorite = {
                    toggleSessionFavorite(it)
                    LocalNotificationHelper.setNotification(rootActivity, eventId, it, !it.isFavorite)
                },
                onScroll = { hideSearchKeyboard() }
        ))
    }
}
