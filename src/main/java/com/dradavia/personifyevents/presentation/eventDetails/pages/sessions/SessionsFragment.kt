/*
 * Shows the sessions of the track whose id is passed in the fragment arguments, taken from the
 * shared TracksState and narrowed by the sessions search query kept there. onAttach asks for
 * tracks and sessions only when they are not loaded yet. onStart subscribes updateView to
 * TracksState, wires the search field and renders once, and onStop undoes both. Typing is
 * debounced on a main-thread Handler. The query is then written to TracksState, and updateView
 * reads it back from there. Tapping a star dispatches a favourite update and sets or clears the
 * session's local notification.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.sessions

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksHelper
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.SessionDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.TracksFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView.SessionsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView.SessionsViewProps
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.notifications.local.LocalNotificationHelper
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store

import org.kodein.di.generic.instance

/**
 * The sessions of one track (argument TracksFragment.BundleKey.TrackId), filtered by the
 * sessions search query.
 */
class SessionsFragment : EventDetailsBaseFragment() {
    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    /**
     * Both states are looked up once, when the fragment is constructed, and construction throws if
     * the store has no reducer for that state class.
     */
    private val tracksState = (store.reducers[TracksState::class]?.obtainState()
            ?: throw Exception("can't find state")) as TracksState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
            ?: throw Exception("can't find state")) as EventDetailsState

    /**
     * Read on every use, not cached. The !! throws while EventDetailsState holds no event id.
     */
    private val eventId get() = eventDetailsState.eventId!!
    /**
     * Bound to the main looper, so delayed searches run on the UI thread and can be cancelled in
     * onStop.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var sessionsView: SessionsView

    /**
     * Bundle.getInt gives 0 for a missing key. With no arguments the comparison is against null
     * and no track matches, so the result is null.
     */
    private fun getTrack() = tracksState.tracks?.firstOrNull { it.trackId == arguments?.getInt(TracksFragment.BundleKey.TrackId.key) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onOptionsItemSelected receives the toolbar home item.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            rootActivity.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetches only when the data is missing, so coming back to this page reuses what is
        // already loaded.
        if (tracksState.tracks == null) ActionDispatcher.emit(TracksAction.OBTAIN_TRACKS)
        if (tracksState.sessions == null) ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS, eventId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        sessionsView = SessionsView(requireContext()).apply { bindView() }
        return sessionsView
    }

    override fun onStart() {
        super.onStart()
        tracksState.subscribe(::updateView)
        setupSearch()
        updateView()
    }

    override fun onStop() {
        super.onStop()
        // Drops a pending delayed search, so it cannot dispatch after the page has stopped.
        handler.removeCallbacksAndMessages(null)
        tracksState.unsubscribe(::updateView)
    }

    private fun setupSearch() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                hideSearchKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Clearing searches at once; typing waits 400 ms after the last key.
                handler.removeCallbacksAndMessages(null)
                if (newText.isNullOrEmpty()) search("") else handler.postDelayed({ search(newText) }, 400)
                return false
            }
        })
        // Passes the query already stored in TracksState to the base class's setupSearch, after
        // the listener is in place.
        setupSearch(tracksState.sessionsSearchQuery)
    }

    private fun search(query: String) {
        ActionDispatcher.emitSync(TracksAction.SET_SESSIONS_SEARCH_QUERY, query)
    }

    /**
     * Null sessions (still loading) show "Loading..."; an unknown track shows no sessions.
     */
    internal fun updateView(key: IStateKey? = null) {
        val track = getTrack()
        // An unknown track leaves the toolbar title empty.
        rootActivity.toolbar.title = track?.name ?: ""
        val sessions = tracksState.sessions
        // items stays null while either list is null, which the view shows as loading. Otherwise
        // only sessions listed in the track's sessionIds go in. For sessionIds [3, 5] and sessions
        // 1, 3 and 5, only 3 and 5 are passed to buildSessions, and an unknown track passes an
        // empty list.
        val items = if (sessions == null || tracksState.tracks == null) null else TracksHelper.buildSessions(
                allTracks = listOfNotNull(track),
                allSessions = sessions.filter { track?.sessionIds?.contains(it.sessionId) == true },
                sessionsSearchQuery = tracksState.sessionsSearchQuery)
        sessionsView.applyProps(SessionsViewProps(
                sessions = items,
                query = tracksState.sessionsSearchQuery,
                customization = eventDetailsState.customization,
                onSelectSession = ::navigateToSessionDetails,
                toggleFavorite = ::toggleSessionFavorite,
                onScroll = ::hideSearchKeyboard
        ))
    }

    internal fun navigateToSessionDetails(session: Session) {
        val args = bundleOf(SessionDetailsFragment.BundleKey.SessionId.key to session.sessionId)
        rootActivity.activatePage(R.id.a_event_details_nav_tracks_session_details, args)
    }

    private fun toggleSessionFavorite(session: Session) {
        // Both calls use !session.isFavorite, which is the new value computed from the session as
        // it was shown.
        ActionDispatcher.emit(TracksAction.SESSION_PREF_UPDATE, SessionPref(eventId, sessionId = session.sessionId, isFavorite = !session.isFavorite))
        LocalNotificationHelper.setNotification(rootActivity, eventId, session, !session.isFavorite)
    }
}
