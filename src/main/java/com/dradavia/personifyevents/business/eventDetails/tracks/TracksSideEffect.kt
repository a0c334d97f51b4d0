package com.dradavia.personifyevents.business.eventDetails.tracks

import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.database.appData.AppDbStore
import com.dradavia.personifyevents.database.eventData.EventDbStore
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import org.kodein.di.generic.instance

/**
 * Reads tracks and sessions from the event database off the main thread, and keeps session prefs
 * in the app database.
 */
object TracksSideEffect : BaseSideEffect() {
    private val eventDbStore: EventDbStore = ObjectFactory.serviceLocator!!.instance()
    private val appDbStore: AppDbStore = ObjectFactory.serviceLocator!!.instance()

    fun obtainTracks() {
        launchJob {
            ActionDispatcher.emit(TracksAction.OBTAIN_TRACKS_SUCCESS, eventDbStore.tracks.findAll())
        }
    }

    /**
     * The event's saved prefs override the database's favourite flags, so favourites survive a
     * new download of the event database.
     */
    fun obtainSessions(eventId: Int) {
        launchJob {
            val prefs = appDbStore.getDb()?.sessionPrefDao()?.selectByEvent(eventId).orEmpty()
                .associateBy { it.sessionId }
            val sessions = eventDbStore.sessions.findAll().map { session ->
                prefs[session.sessionId]?.let { session.copy(isFavorite = it.isFavorite) } ?: session
            }
            ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS_SUCCESS, sessions)
        }
    }

    fun updateSessionPref(pref: SessionPref) {
        // Saved on the dispatching thread, so quick toggles are stored in the order they were made.
        appDbStore.getDb()?.sessionPrefDao()?.upsert(pref)
    }
}
