/*
 * Shows one session from the shared TracksState, found again on every use by its SessionId
 * argument. It redraws while started, through a subscription made in onStart and removed in
 * onStop. onAttach requests the event's sessions when none are loaded. The favourite and map
 * buttons look the session up at tap time: toggling emits a preference update and sets or cancels
 * the local reminder, and the map button opens the map details page.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.notifications.local.LocalNotificationHelper
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store

import org.kodein.di.generic.instance

/**
 * One session (argument BundleKey.SessionId): title, date and time, room, sponsor, description, a
 * favourite toggle and, when the session has a map, a way to that map with the room marked.
 */
class SessionDetailsFragment : EventDetailsBaseFragment() {
    enum class BundleKey(val key: String) { SessionId("SessionId") }

    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    private val tracksState = (store.reducers[TracksState::class]?.obtainState()
            ?: throw Exception("can't find state")) as TracksState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
            ?: throw Exception("can't find state")) as EventDetailsState

    /**
     * Read on each use, not stored; throws when the event details state has no id, and onAttach
     * reads it only when sessions must be requested.
     */
    private val eventId get() = eventDetailsState.eventId!!

    private lateinit var title: TextView
    private lateinit var dateTime: TextView
    private lateinit var room: TextView
    private lateinit var sponsor: TextView
    private lateinit var description: TextView
    private lateinit var favorite: ImageView
    private lateinit var mapButton: Button

    /**
     * With no arguments nothing matches; with arguments but no SessionId key, getInt yields 0, so
     * a session with id 0 would match.
     */
    private fun getSession(): Session? =
        tracksState.sessions?.firstOrNull { it.sessionId == arguments?.getInt(BundleKey.SessionId.key) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment gets no onOptionsItemSelected calls, so the toolbar's home
        // button would not reach the handler below.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // The home button acts like back; returning true marks the item handled.
            rootActivity.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (tracksState.sessions == null) ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS, eventId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.a_event_details_f_session_details, container, false)
        title = root.findViewById(R.id.a_event_details_f_session_details_title)
        dateTime = root.findViewById(R.id.a_event_details_f_session_details_date_time)
        room = root.findViewById(R.id.a_event_details_f_session_details_room)
        sponsor = root.findViewById(R.id.a_event_details_f_session_details_sponsor)
        description = root.findViewById(R.id.a_event_details_f_session_details_description)
        favorite = root.findViewById(R.id.a_event_details_f_session_details_favorite)
        mapButton = root.findViewById(R.id.a_event_details_f_session_details_map)
        // Listeners look the session up when tapped rather than capturing it, so they use the
        // latest state and do nothing when it is missing.
        favorite.setOnClickListener { getSession()?.let(::toggleFavorite) }
        mapButton.setOnClickListener { getSession()?.let(::navigateToMap) }
        return root
    }

    override fun onStart() {
        super.onStart()
        hideSearch()
        tracksState.subscribe(::updateView)
        updateView()
    }

    override fun onStop() {
        super.onStop()
        tracksState.unsubscribe(::updateView)
    }

    /**
     * Shows nothing until the sessions are loaded.
     */
    internal fun updateView(key: IStateKey? = null) {
        val session = getSession() ?: return
        rootActivity.toolbar.title = session.title
        title.text = session.title
        dateTime.text = "${session.sessionDate}, ${session.startTime} - ${session.endTime}"
        showOptional(room, session.roomNumber)
        showOptional(sponsor, session.sponsor?.let { getString(R.string.session_sponsor, it) })
        // Non-blank HTML takes precedence over the plain description; trim strips leading and
        // trailing whitespace, such as newlines the conversion adds after block tags.
        description.text = if (session.detailHtml.isNotBlank()) {
            HtmlCompat.fromHtml(session.detailHtml, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
        } else session.description
        favorite.isActivated = session.isFavorite
        // A favourite uses the event's theme colour, or the app's indigo when the event sets none.
        favorite.setColorFilter(if (session.isFavorite) {
            eventDetailsState.customization.themeColor ?: ContextCompat.getColor(requireContext(), R.color.primary_indigo_500)
        } else ContextCompat.getColor(requireContext(), R.color.session_favorite_off))
        // Hidden without a mapId, the case in which navigateToMap returns early.
        mapButton.visibility = if (session.mapId != null) View.VISIBLE else View.GONE
    }

    private fun showOptional(view: TextView, text: String?) {
        view.text = text ?: ""
        // Null and empty text both hide the view; blank but non-empty text stays visible.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun toggleFavorite(session: Session) {
        // Both calls use the negation of the flag read at tap time. Nothing is changed here
        // directly, so the icon changes only when updateView runs again after TracksState
        // notifies.
        ActionDispatcher.emit(TracksAction.SESSION_PREF_UPDATE, SessionPref(eventId, sessionId = session.sessionId, isFavorite = !session.isFavorite))
        LocalNotificationHelper.setNotification(rootActivity, eventId, session, !session.isFavorite)
    }

    /**
     * Opens the session's map; the room's coordinates, when known, become the location marker.
     */
    private fun navigateToMap(session: Session) {
        // The return inside the argument leaves before any page change when the session has no
        // map.
        val args = bundleOf(MapDetailsFragment.BundleKey.MapId.key to (session.mapId ?: return))
        val x = session.sessionRoomX
        val y = session.sessionRoomY
        // Both coordinates are needed: a room at x 120 and y 45 puts 120f and 45f under the marker
        // keys, and if either is null, neither key is put.
        if (x != null && y != null) {
            args.putFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key, x.toFloat())
            args.putFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key, y.toFloat())
        }
        rootActivity.activatePage(R.id.a_event_details_nav_map_details, args)
    }
}
