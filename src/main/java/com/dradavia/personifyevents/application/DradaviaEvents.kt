/*
 * Boots the application. Construction pulls the Store from the service locator, builds the Router,
 * records itself as the global instance and wires the action bus. onCreate then sets up crash
 * reporting, lifecycle tracking, icon fonts and deep linking before announcing startup. Every
 * piece talks through ActionDispatcher, and the store (with one reducer per state class), the
 * router and the root side-effect handler are subscribed during construction. The
 * APPLICATION_START and COPY_EVENT_DATABASE actions emitted later in onCreate therefore already
 * reach them. The companion exposes the constructed instance and its context to code that has no
 * Context of its own.
 */
package com.dradavia.personifyevents.application

import android.app.Activity
import android.app.Application
import android.content.Context
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.dradavia.personifyevents.business.RootSideEffect
import com.dradavia.personifyevents.business.appSettings.AppSettingsReducer
import com.dradavia.personifyevents.business.appSettings.AppSettingsState
import com.dradavia.personifyevents.business.eventDetail.EventDetailReducer
import com.dradavia.personifyevents.business.eventDetail.EventDetailState
import com.dradavia.personifyevents.business.eventDetails.EventDetailsReducer
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsReducer
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.maps.MapReducer
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.business.eventDetails.maps.SpeakersState
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryReducer
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryState
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentReducer
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentState
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationReducer
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationState
import com.dradavia.personifyevents.business.eventDetails.products.ProductsReducer
import com.dradavia.personifyevents.business.eventDetails.products.ProductsState
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakersReducer
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksReducer
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.business.events.EventsReducer
import com.dradavia.personifyevents.business.events.EventsState
import com.dradavia.personifyevents.constants.AppConstants
import com.dradavia.personifyevents.router.Router
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Store
import io.branch.referral.Branch
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import org.kodein.di.generic.instance

class DradaviaEvents : Application() {
    private val objectFactory = ObjectFactory()
    private val router: Router
    private val store:Store
    /**
     * Created in onCreate, so reading currentActivity before onCreate has run throws.
     */
    private lateinit var lifecycleTracker: AppLifecycleTracker
    init {
        // Runs in the instance initializer, before onCreate, so ObjectFactory.serviceLocator must already be
        // set when the Application is constructed; the !! fails otherwise.
        store = ObjectFactory.serviceLocator!!.dkodein.instance()
        router = Router(this)
        // Set in the constructor, so instance works once the Application object exists, while
        // appContext is only usable after the platform has attached the base context.
        _instance = this
        configureApp()
    }

    /**
     * Hard-wired to true, and no branch here ever yields false.
     */
    val productionMode:Boolean get()
    {
        return true
    }

    val currentActivity:Activity?
        get() {
            return lifecycleTracker.getCurrentActivity();
        }

    override fun onCreate() {
        super.onCreate()

        // Initialised before the rest of the setup below, with a fixed production environment tag,
        // and any event that beforeSend returns as null is dropped.
        SentryAndroid.init(applicationContext) { options ->
            options.setEnvironment("production")
            options.setBeforeSend { event, hint ->
                // Debug-level events are not sent
                if (SentryLevel.DEBUG == event.getLevel()) {
                    null
                } else event
            }
        }
        // The tracker turns app-level foreground and background transitions into dispatcher
        // actions and also remembers the current activity for currentActivity.
        lifecycleTracker =
            AppLifecycleTracker(
                onForegroundStarted = { ActionDispatcher.emit(AppAction.APPLICATION_TO_FOREGROUND) },
                onBackgroundStarted = { ActionDispatcher.emit(AppAction.APPLICATION_TO_BACKGROUND) }
            )

        registerActivityLifecycleCallbacks(lifecycleTracker)

        Iconics.init(applicationContext)
        Iconics.registerFont(FontAwesome)

        Branch.enableLogging()
        Branch.getAutoInstance(this)

        // Emitted only after the lifecycle tracker and the third-party libraries are set up, and
        // after the store's reducers were registered during construction.
        ActionDispatcher.emit(AppAction.APPLICATION_START)

        //if event is premium
        if(AppConstants.isEventPremium())
            // The event id travels as the action's payload for the copy.
            ActionDispatcher.emit(AppAction.COPY_EVENT_DATABASE, AppConstants.eventId)


    }

    /**
     * Reducers must be in place before the store is subscribed, so the first dispatched action
     * already finds them. Subscriptions are added in the order store, router, root side effect.
     */
    private fun configureApp() {
        configureStore()
        ActionDispatcher.subscribe(store)
        ActionDispatcher.subscribe(router)
        ActionDispatcher.subscribe(RootSideEffect)
    }
    private fun configureStore()
    {
        // Each entry keys a reducer by the state class it owns and seeds the reducer with a fresh
        // default instance of that state.
        store.reducers.put(AppSettingsState::class, AppSettingsReducer(AppSettingsState()))
        store.reducers.put(EventsState::class,EventsReducer(EventsState()))
        store.reducers.put(EventDetailsState::class, EventDetailsReducer(EventDetailsState()))
        store.reducers.put(NavigationState::class, NavigationReducer(NavigationState()))
        store.reducers.put(ExhibitorsState::class, ExhibitorsReducer(ExhibitorsState()))
        store.reducers.put(TracksState::class, TracksReducer(TracksState()))
        store.reducers.put(MapState::class, MapReducer(MapState()))
        store.reducers.put(SpeakersState::class, SpeakersReducer(SpeakersState()))
        store.reducers.put(ProductsState::class, ProductsReducer(ProductsState()))
        store.reducers.put(NativeContentState::class, NativeContentReducer(NativeContentState()))
        store.reducers.put(MediaLibraryState::class, MediaLibraryReducer(MediaLibraryState()))
        store.reducers.put(EventDetailState::class, EventDetailReducer(EventDetailState()))



    }

    companion object {

        private var _instance: DradaviaEvents? = null

        /**
         * Throws if read before any DradaviaEvents has been constructed.
         */
        val instance: DradaviaEvents
            get() = _instance!!

        val appContext: Context
            get() = instance.applicationContext

    }

}
