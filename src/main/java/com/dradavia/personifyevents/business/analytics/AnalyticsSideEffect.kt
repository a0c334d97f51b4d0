/*
 * Obtains and caches a user id and a timed user session in shared preferences, then sends tracked
 * analytic events with them. The steps are chained through actions: prepareAnalytics emits
 * OBTAIN_USER_ID or OBTAIN_USER_SESSION. fetchUserId saves the id and emits OBTAIN_USER_SESSION,
 * and fetchSessionId emits its response for saveSession to store with a timestamp. Network calls
 * run on GlobalScope, and their exceptions are only printed. trackEvent reads whatever id and
 * session are saved at the moment it is called.
 */
package com.dradavia.personifyevents.business.analytics

import com.dradavia.personifyevents.api.analytics.IAnalyticsFetcher
import com.dradavia.personifyevents.api.analytics.model.UserSession
import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.DradaviaSharedPreferenceKeys
import com.dradavia.personifyevents.utils.IDradaviaSharedPreference
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

import retrofit2.Response

object AnalyticsSideEffect : BaseSideEffect() {

    /**
     * These fields are resolved once, when the object is first used. A service locator that is not
     * yet set makes `!!` throw during that first use.
     */
    private val analyticsFetcher: IAnalyticsFetcher =
            ObjectFactory.serviceLocator!!.dkodein.instance()

    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()

    /**
     * The store must already hold an EventDetailsState reducer, or initialization throws "can't
     * find state". The reference obtained here is kept for every later call.
     */
    private val eventDetailsState: EventDetailsState =
            store.reducers[EventDetailsState::class]?.obtainState()
                    ?.let {
                        it as EventDetailsState
                    } ?: throw Exception("can't find state")

    private val sharedPreference: IDradaviaSharedPreference =
            ObjectFactory.serviceLocator!!.dkodein.instance()

    fun prepareAnalytics() {

        val userId = sharedPreference.getSharedPref(DradaviaSharedPreferenceKeys.USER_ID)

        when{
            // With no saved id, only the id is requested. fetchUserId asks for the session itself
            // once the id is stored.
            userId.isEmpty() -> ActionDispatcher.emit(AnalyticsAction.OBTAIN_USER_ID)

            userId.isNotEmpty() -> {
                if(needSessionRefresh()){
                    ActionDispatcher.emit(AnalyticsAction.OBTAIN_USER_SESSION)
                }
            }
        }
    }

    // a saved session is considered stale after 30 minutes
    private fun needSessionRefresh() : Boolean {
        val session = sharedPreference.getSavedObjectFromPreference(
                DradaviaSharedPreferenceKeys.USER_SESSION,
                UserSession::class.java)

        // The limit is 30 × 60 × 1000 = 1,800,000 ms. A missing session counts as timestamp 0, so
        // it always refreshes. A session saved 10 minutes ago (600,000 ms) does not refresh.
        return (System.currentTimeMillis() - (session?.timeStamp ?: 0L)) > (30 * 60 * 1000L)
    }

    fun fetchUserId() {
        val handler = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

        GlobalScope.launch(handler) {
            val response = analyticsFetcher.fetchUserId()
            // An unsuccessful response leaves the id empty, so the next prepareAnalytics requests
            // it again. Thrown exceptions go to the handler and are printed, not rethrown.
            if (response.isSuccessful) {
                sharedPreference.setSharedPref(DradaviaSharedPreferenceKeys.USER_ID, response.body().toString())
                ActionDispatcher.emit(AnalyticsAction.OBTAIN_USER_SESSION)
            }
        }
    }

    fun fetchSessionId() {
        val eventTrackingGuid = eventDetailsState.getSetting(EventSettingType.DbGuid)

        val handler = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

        GlobalScope.launch(handler) {
            val response = analyticsFetcher.fetchSessionId(eventTrackingGuid)
            // The response is emitted whether or not it succeeded. saveSession drops unsuccessful
            // ones.
            ActionDispatcher.emit(AnalyticsAction.OBTAIN_USER_SESSION_SUCCESS, response)
        }
    }

    fun saveSession(response: Response<String>) {
        if (response.isSuccessful) {

            val session = response.body()!!.toString()

            // needSessionRefresh measures the session's age from this timestamp.
            val timeStamp = System.currentTimeMillis()

            val userSession = UserSession(session, timeStamp)

            sharedPreference.saveObjectToSharedPreference(DradaviaSharedPreferenceKeys.USER_SESSION, userSession)
        }
    }

    fun trackEvent(analyticEvent: AnalyticEvent) {
        // All values are read before launching, so the coroutine sends this snapshot. Missing
        // settings become empty strings, and a missing session becomes a default UserSession.
        val eventTrackingGuid = eventDetailsState.getSetting(EventSettingType.DbGuid) ?: ""

        val eventId = eventDetailsState.getSetting(EventSettingType.ExternalEventId) ?: ""

        val userId = sharedPreference.getSharedPref(DradaviaSharedPreferenceKeys.USER_ID)

        val userSession = sharedPreference.getSavedObjectFromPreference(
                DradaviaSharedPreferenceKeys.USER_SESSION,
                UserSession::class.java) ?: UserSession()

        val handler = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

        GlobalScope.launch(handler) {
            analyticsFetcher.trackEvent(analyticEvent, userId, userSession, eventTrackingGuid, eventId)
        }
    }
}
