/*
 * Routes each dispatched action to the side-effect object that does its work, such as database
 * copies, settings, network fetches, sync and analytics. The action's payload is cast to the type
 * that handler expects. Only the `when` picks the target: branches are tested from top to bottom,
 * so a new branch placed above an existing one with an overlapping condition would hide it. No
 * state is kept here, and handlers that emit further actions come back through this same method.
 */
package com.dradavia.personifyevents.business

import com.dradavia.personifyevents.application.AppAction
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.AnalyticsSideEffect
import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.business.appSettings.AppSettingsSideEffect
import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.business.error.ErrorAction
import com.dradavia.personifyevents.business.error.ErrorSideEffect
import com.dradavia.personifyevents.business.eventDetail.EventDetailAction
import com.dradavia.personifyevents.business.eventDetail.EventDetailSideEffect
import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.EventDetailsSideEffect
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.exhibitors.ExhibitorsSideEffect
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapsSideEffect
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryAction
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibrarySideEffect
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentAction
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentSideEffect
import com.dradavia.personifyevents.business.eventDetails.products.ProductAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductsSideEffect
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakersSideEffect
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksSideEffect
import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref
import com.dradavia.personifyevents.business.events.EventsAction
import com.dradavia.personifyevents.business.events.EventsSideEffect
import com.dradavia.personifyevents.business.events.model.RecentEvent
import com.dradavia.personifyevents.database.appData.AppSetting
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.utils.redux.ActionListener
import com.dradavia.personifyevents.utils.redux.IAction

import retrofit2.Response

object RootSideEffect : ActionListener {

    /**
     * Runs only the first branch whose condition is true. There is no else branch, so an action
     * that no branch names is silently ignored. Each `data as X` is a hard cast, so a payload of
     * the wrong type, or null where a non-null type is expected, throws here before the handler
     * runs.
     */
    override fun dispatch(action: IAction, data: Any?) {
        when {
            // The payload is ignored. ErrorSideEffect is registered when the app starts, so later
            // SEND_ERROR actions have a handler ready.
            action == AppAction.APPLICATION_START -> ErrorSideEffect.register()

            // SEND_ERROR must carry an AppError.
            action == ErrorAction.SEND_ERROR -> ErrorSideEffect.sendError(data as AppError)

            action == AppAction.COPY_EVENT_DATABASE -> EventDetailsSideEffect.copyPrebuiltEventDb(data as Int)

            // app settings operations
            action == AppSettingsAction.OBTAIN_APP_SETTINGS -> AppSettingsSideEffect.obtainAppSettings()

            action == AppSettingsAction.ADD_APP_SETTING -> AppSettingsSideEffect.addAppSetting(data as AppSetting)

            action == AppSettingsAction.REMOVE_APP_SETTING -> AppSettingsSideEffect.removeAppSetting(data as AppSettingType)

            action == AppSettingsAction.PERSIST_SELECTED_EVENT -> AppSettingsSideEffect.persistSelectedEvent(data as Int)

            // The payload is ignored. This always removes the Persisted_Event setting through the
            // same handler that REMOVE_APP_SETTING uses.
            action == AppSettingsAction.REMOVE_SELECTED_EVENT -> AppSettingsSideEffect.removeAppSetting(AppSettingType.Persisted_Event)

            // The token must arrive as a String.
            action == AppSettingsAction.PERSIST_FIREBASE_MESSAGING_TOKEN -> AppSettingsSideEffect.persistFirebaseMessagingToken(data as String)

            // events operations
            action == EventsAction.EVENT_LIST_OBTAIN -> EventsSideEffect.obtainEventsList()

            action == EventsAction.RECENT_EVENT_LIST_OBTAIN -> EventsSideEffect.obtainRecentEvents()

            action == EventsAction.ADD_EVENT_TO_RECENT -> EventsSideEffect.addEventToRecent(data as RecentEvent)

            action == EventsAction.REMOVE_EVENT_FROM_RECENT -> EventsSideEffect.removeEventFromRecent(data as Int)

            // Setup runs before sync starts, so the sync works on the event that was just set up.
            // The smart cast from the first line lets data pass to startSync as an Int.
            // The alert's "Try again" sends OBTAIN_EVENT_DB with the event id and sets the event up
            // again; the OBTAIN_EVENT_DB of the download itself carries no data.
            action == EventDetailsAction.SETUP_EVENT || action == EventDetailsAction.OBTAIN_EVENT_DB && data != null -> {
                // `&&` binds tighter than `||`, so SETUP_EVENT matches whatever its data is.
                // OBTAIN_EVENT_DB matches only when data is present. An OBTAIN_EVENT_DB without
                // data matches no branch here and does nothing in this listener.
                EventDetailsSideEffect.setupEvent(data as Int)
                EventDetailsSideEffect.startSync(data)
            }

            // Subscribing needs an Int payload, while unsubscribing below takes none.
            action == EventDetailsAction.SUBSCRIBE_TO_NOTIFICATIONS -> EventDetailsSideEffect.subscribeToNotifications(data as Int)

            action == EventDetailsAction.UNSUBSCRIBE_FROM_NOTIFICATIONS -> EventDetailsSideEffect.unsubscribeFromNotifications()

            // Stops the sync that the SETUP_EVENT branch started.
            action == EventDetailsAction.CLEAN_EVENT_CONTEXT -> EventDetailsSideEffect.stopSync()

            action == ExhibitorsAction.OBTAIN_EXHIBITORS -> ExhibitorsSideEffect.obtainExhibitors(data as Int)

            action == ExhibitorsAction.OBTAIN_EXHIBITOR_CATEGORIES -> ExhibitorsSideEffect.obtainExhibitorCategories()

            action == ExhibitorsAction.EXHIBITOR_PREF_UPDATE -> ExhibitorsSideEffect.updateExhibitorPref(data as ExhibitorPref)

            action == TracksAction.OBTAIN_TRACKS -> TracksSideEffect.obtainTracks()

            action == TracksAction.OBTAIN_SESSIONS -> TracksSideEffect.obtainSessions(data as Int)

            action == TracksAction.SESSION_PREF_UPDATE -> TracksSideEffect.updateSessionPref(data as SessionPref)

            action == MapAction.OBTAIN_MAPS -> MapsSideEffect.obtainMaps()

            action == MapAction.OBTAIN_MAP_OBJECTS -> MapsSideEffect.obtainMapObjects()

            action == SpeakerAction.OBTAIN_SPEAKERS -> SpeakersSideEffect.obtainSpeakers()

            action == ProductAction.OBTAIN_PRODUCTS -> ProductsSideEffect.obtainProducts()

            action == NativeContentAction.OBTAIN_NATIVE_CONTENT -> NativeContentSideEffect.obtainNativeContent()

            action == MediaLibraryAction.OBTAIN_MEDIA_LIBRARY -> MediaLibrarySideEffect.obtainMediaLibrary()

            action == EventDetailAction.EVENT_DETAIL_OBTAIN -> EventDetailSideEffect.obtainEventDetail(data as Int)

            //Analytics
            action == AnalyticsAction.SET_UP_ANALYTICS -> AnalyticsSideEffect.prepareAnalytics()

            // AnalyticsSideEffect emits OBTAIN_USER_ID, OBTAIN_USER_SESSION and
            // OBTAIN_USER_SESSION_SUCCESS itself. Each step of that chain therefore returns
            // through this method to reach the next handler.
            action == AnalyticsAction.OBTAIN_USER_ID -> AnalyticsSideEffect.fetchUserId()

            action == AnalyticsAction.OBTAIN_USER_SESSION -> AnalyticsSideEffect.fetchSessionId()

            // Only the Response type is checked at run time. Its String type argument is erased,
            // so the body type is not verified by this cast.
            action == AnalyticsAction.OBTAIN_USER_SESSION_SUCCESS -> AnalyticsSideEffect.saveSession(data as Response<String>)

            action == AnalyticsAction.TRACK_EVENT -> AnalyticsSideEffect.trackEvent(data as AnalyticEvent)
        }
    }
}
