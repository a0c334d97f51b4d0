/*
 * Loads an event's data and keeps it current. Results are reported only as actions through
 * ActionDispatcher. setupEvent clears the old context and opens the event's SQLite file, either
 * the cached copy or a new download. It then starts the ad fetch and reads navigation, interfaces
 * and settings in parallel. Only after those succeed does it emit success, analytics setup and the
 * notification-subscription action. A repeating timer asks the server whether the database changed
 * since the cached file's modification time. If it did, a new copy is downloaded, renamed over the
 * old file, reopened and reread, and pages that already hold data ask for it again. Notification
 * subscribe and unsubscribe share subscribedEventId, which is set only after a successful
 * subscribe.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.IApiFetcher
import com.dradavia.personifyevents.api.ad.IAdFetcher
import com.dradavia.personifyevents.api.ad.model.AdSettings
import com.dradavia.personifyevents.api.dbUpdateFetcher.IDbUpdateFetcher
import com.dradavia.personifyevents.api.fileFetcher.IApiFileFetcher
import com.dradavia.personifyevents.api.notifications.INotificationsFetcher
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.business.eventDetails.maps.SpeakersState
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryAction
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryState
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentAction
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentState
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductsState
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.database.appData.AppDbStore
import com.dradavia.personifyevents.database.eventData.EventDbStore
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.error.DbError
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.IFileManager
import com.dradavia.personifyevents.utils.RepeatableTimer
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Logger
import com.dradavia.personifyevents.utils.redux.Store

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import java.io.File

import org.kodein.di.generic.instance

object EventDetailsSideEffect : BaseSideEffect() {

	/**
	 * Each dependency is resolved once, when the object is first used. The !! throws if the
	 * service locator is not set up by then.
	 */
	private val fileFetcher: IApiFileFetcher = ObjectFactory.serviceLocator!!.instance()
	private val apiFetcher: IApiFetcher = ObjectFactory.serviceLocator!!.instance()
	private val adFetcher: IAdFetcher = ObjectFactory.serviceLocator!!.instance()
	private val fileSystemManager: IFileManager = ObjectFactory.serviceLocator!!.instance()
	private val dbUpdateFetcher: IDbUpdateFetcher = ObjectFactory.serviceLocator!!.instance()
	private val eventDbStore: EventDbStore = ObjectFactory.serviceLocator!!.instance()
	private val appDbStore: AppDbStore = ObjectFactory.serviceLocator!!.instance()
	private val notificationsFetcher: INotificationsFetcher = ObjectFactory.serviceLocator!!.instance()
	private val store: Store = ObjectFactory.serviceLocator!!.instance()
	// The event whose notifications are subscribed; leaving it clears the event id before the
	// unsubscribe job runs.
	private var subscribedEventId: Int? = null

	/**
	 * Shared by startSync and stopSync. Each tick runs startSyncTask.
	 */
	private val syncTimer = RepeatableTimer()

	//region Public functions
	fun setupEvent(eventId: Int) {
		//Clean the last event data
		ActionDispatcher.emitSync(EventDetailsAction.CLEAN_EVENT_CONTEXT)
		// The cleanup above goes through emitSync before these emits, so it cannot wipe the new
		// event id.
		ActionDispatcher.emit(EventDetailsAction.SETUP_EVENT_ID, eventId)
		ActionDispatcher.emit(AppSettingsAction.PERSIST_SELECTED_EVENT, eventId)

		// An exception from any step below ends setup with SETUP_EVENT_FAIL and skips the success
		// actions. This includes the database failure that obtainEventDatabase rethrows.
		val errorHandler = CoroutineExceptionHandler { _, exception ->
			ActionDispatcher.emit(EventDetailsAction.SETUP_EVENT_FAIL, exception)
		}
		GlobalScope.launch(errorHandler) {
			// Blocks this coroutine, so the ad fetch and table reads start only once the database
			// is open.
			obtainEventDatabase(eventId)
			// Launches its own coroutine and returns at once. An ad failure emits OBTAIN_AD_FAIL
			// but does not fail setup.
			obtainAd(eventId)

			// Waits for all three reads. A failing child cancels its siblings, and its exception
			// reaches the outer launch. Handlers on child coroutines are not used, so the result
			// is SETUP_EVENT_FAIL.
			coroutineScope {
				//Process 1
				launch(errorHandler) {
					obtainNavigation()
				}

				//Process 2
				launch(errorHandler) {
					obtainInterfaces()
				}

				//Process 3
				launch(errorHandler) {
					obtainSettings()
				}
			}

			// Reached only after the database, navigation, interfaces and settings have all
			// loaded. The ad may still be loading.
			ActionDispatcher.emit(EventDetailsAction.SETUP_EVENT_SUCCESS)
			ActionDispatcher.emit(AnalyticsAction.SET_UP_ANALYTICS)
			ActionDispatcher.emit(EventDetailsAction.SUBSCRIBE_TO_NOTIFICATIONS, eventId)
		}
	}

	fun startSync(eventId: Int, delay: Long = 60000L) {
		// The lambda captures this eventId. Each tick checks that same event until stopSync.
		syncTimer.start({ startSyncTask(eventId) }, delay)
	}

	fun stopSync() {
		syncTimer.stop()
	}

	fun copyPrebuiltEventDb(eventId: Int) {
		// Without a bundled database nothing is copied. Otherwise the file gets the name and
		// directory fetchEventDb looks for, so the next setup opens it instead of downloading.
		val dbInputStream = fileSystemManager.getFromAssets("event_db.sqlite") ?: return

		fileSystemManager.create(
				dbInputStream, eventId.toString(), "sqlite", DradaviaEvents.instance.cacheDir
		)
	}
	//endregion

	//region Private Functions
	internal fun obtainEventDatabase(eventId: Int): String {
		// In the reducer this clears any earlier error.
		ActionDispatcher.emit(EventDetailsAction.OBTAIN_EVENT_DB)

		// A failed download or an unreadable file shows the "Try again" alert, and still fails setup.
		val dbUrl = runCatching { fetchEventDb(eventId).also { eventDbStore.open(it) } }
			.onFailure { ActionDispatcher.emit(EventDetailsAction.OBTAIN_EVENT_DB_FAIL, it) }.getOrThrow()

		// The opened file's path is both emitted and returned.
		ActionDispatcher.emit(EventDetailsAction.OBTAIN_EVENT_DB_SUCCESS, dbUrl)

		return dbUrl
	}

	internal fun obtainNavigation() {
		ActionDispatcher.emit(NavigationAction.OBTAIN_NAVIGATION)

		// Reads from whatever database eventDbStore has open. It must therefore run after
		// obtainEventDatabase or after the reload's open.
		val items = eventDbStore.navigation.findAll()

		ActionDispatcher.emit(NavigationAction.OBTAIN_NAVIGATION_SUCCESS, items)
	}

	internal fun obtainAd(eventId: Int) {
		ActionDispatcher.emit(EventDetailsAction.OBTAIN_AD)

		val exceptionHandler = CoroutineExceptionHandler { _, exception ->
			ActionDispatcher.emit(EventDetailsAction.OBTAIN_AD_FAIL, exception)
		}
		GlobalScope.launch(exceptionHandler) {
			obtainAdJob(eventId)
		}
	}

	internal fun obtainInterfaces() {
		ActionDispatcher.emit(EventDetailsAction.OBTAIN_INTERFACES)

		val items = eventDbStore.interfaces.findAll()

		ActionDispatcher.emit(EventDetailsAction.OBTAIN_INTERFACES_SUCCESS, items)
	}

	internal fun obtainSettings() {
		ActionDispatcher.emit(EventDetailsAction.OBTAIN_SETTINGS)

		val items = eventDbStore.settings.findAll()

		ActionDispatcher.emit(EventDetailsAction.OBTAIN_SETTINGS_SUCCESS, items)
	}

	/**
	 * Returns the cached copy when there is one (the sync timer replaces it once the server has a
	 * newer one), else the file created from a new download.
	 */
	private fun fetchEventDb(eventId: Int): String {
		val staticDbUrl = eventId.toString()
		val oldDbUrl = fileSystemManager.exists(staticDbUrl, "sqlite", DradaviaEvents.instance.cacheDir)
		// The cached copy is used whatever its age. syncEvent decides when it is replaced.
		if (oldDbUrl != null) return oldDbUrl.path

		val dbInputStream = fileFetcher.fetchFile(
				url = ApiUrlBuilder.getEventDbUrl(eventId),
				useCachedDb = false
		)

		// The new file keeps the static name, so the next call returns it from the cache check
		// above.
		return fileSystemManager.create(
				dbInputStream, staticDbUrl, "sqlite", DradaviaEvents.instance.cacheDir
		)
	}

	internal suspend fun fetchAd(eventId: Int): AdSettings {
		return adFetcher.fetchAdSettings(eventId)
	}

	private suspend fun obtainAdJob(eventId: Int) {
		// Only a successful fetch emits. An exception goes to the handler set in obtainAd.
		ActionDispatcher.emit(EventDetailsAction.OBTAIN_AD_SUCCESS, fetchAd(eventId))
	}

	//region reload
	internal fun reloadEventDb(eventId: Int) {
		// For event 42, the download is written as 42-tmp and then renamed to 42.sqlite. The file
		// in use is therefore replaced only after the new one is fully written.
		val newDbUrl = "$eventId-tmp"
		val staticDbUrl = eventId.toString()

		val exceptionHandler = CoroutineExceptionHandler { _, exception ->
			ActionDispatcher.emit(EventDetailsAction.RELOAD_EVENT_FAIL, exception)
		}
		GlobalScope.launch(exceptionHandler) {
			reloadEventDbJob(eventId, newDbUrl, staticDbUrl, exceptionHandler)
		}
	}

	internal fun syncEvent(eventId: Int) {
		val staticDbUrl = eventId.toString()
		// With no cached file there is nothing to compare, so nothing syncs until setup has
		// downloaded one.
		val eventDbFile = fileSystemManager.exists(staticDbUrl, "sqlite", DradaviaEvents.instance.cacheDir)

		if (eventDbFile != null) {
			// The file's modification time marks the version held. A reloaded file carries its
			// download time, so the same server change is not fetched twice.
			val lastModified = fileSystemManager.lastModifiedDate(eventDbFile)

			val hasUpdate: Boolean = dbUpdateFetcher.wasDbUpdatedSince(eventId, lastModified)

			Logger.logMsg(this, "Sync eventDb: hasUpdate: ", hasUpdate)

			if (hasUpdate) {
				// reloadEventDb launches its own GlobalScope job with no dispatcher, so the
				// download runs on the default dispatcher, not the main thread.
				GlobalScope.launch(Dispatchers.Main) {
					syncEventJob(eventId)
				}
			}
		}
	}

	fun subscribeToNotifications(eventId : Int) {
		val exceptionHandler = CoroutineExceptionHandler { _, exception ->
			ActionDispatcher.emit(EventDetailsAction.SUBSCRIBE_TO_NOTIFICATIONS_FAIL, exception)
		}
		GlobalScope.launch(exceptionHandler) {
			subscribeToNotificationsJob(eventId)
		}
	}

	fun unsubscribeFromNotifications() {
		val exceptionHandler = CoroutineExceptionHandler { _, exception ->
			ActionDispatcher.emit(EventDetailsAction.UNSUBSCRIBE_FROM_NOTIFICATIONS_FAIL, exception)
		}
		GlobalScope.launch(exceptionHandler) {
			unsubscribeFromNotificationsJob()
		}
	}

	private fun subscribeToNotificationsJob(eventId: Int) {
		// If no push token is saved this throws. No id is then recorded, and the handler emits
		// SUBSCRIBE_TO_NOTIFICATIONS_FAIL.
		notificationsFetcher.subscribe(eventId, pushToken())
		// Set only after the server call returns, so unsubscribe targets an event that was
		// actually subscribed.
		subscribedEventId = eventId
		ActionDispatcher.emit(EventDetailsAction.SUBSCRIBE_TO_NOTIFICATIONS_SUCCESS, eventId)
	}

	private fun unsubscribeFromNotificationsJob() {
		// With nothing subscribed it returns without a server call or any action.
		val eventId = subscribedEventId ?: return
		notificationsFetcher.unsubscribe(eventId, pushToken())
		// Cleared only after the server call succeeds. If it fails, the id is kept, so a later
		// unsubscribe tries again.
		subscribedEventId = null
		ActionDispatcher.emit(EventDetailsAction.UNSUBSCRIBE_FROM_NOTIFICATIONS_SUCCESS, eventId)
	}

	/**
	 * The push token that PERSIST_FIREBASE_MESSAGING_TOKEN saved in the app settings.
	 */
	private fun pushToken(): String =
			appDbStore.getDb()?.appSettingDao()?.select(AppSettingType.Firebase_Messaging_Token)?.value
					?: throw AppError("No push token saved")

	/**
	 * Runs on the timer's thread; a failed check is only logged, so the timer keeps going.
	 */
	private fun startSyncTask(eventId: Int) {
		// syncEvent's blocking server and file calls run in this coroutine, not on the timer
		// thread.
		GlobalScope.launch(CoroutineExceptionHandler { _, exception -> Logger.logError(exception) }) {
			syncEvent(eventId)
		}
	}

	/**
	 * Hands off to reloadEventDb, which starts its own job. This returns before the reload
	 * finishes.
	 */
	private fun syncEventJob(eventId: Int) {
		reloadEventDb(eventId)
	}

	/**
	 * Downloads the database under newDbUrl, moves it over the file in use and reads the event's
	 * data from it again.
	 */
	private suspend fun reloadEventDbJob(eventId: Int, newDbUrl: String, staticDbUrl: String, handler: CoroutineExceptionHandler) {
		val cacheDir = DradaviaEvents.instance.cacheDir
		val dbStream = fileFetcher.fetchFile(url = ApiUrlBuilder.getEventDbUrl(eventId), useCachedDb = false)
		// create returns the temporary file's path, wrapped here so it can be renamed.
		val newDbFile = File(fileSystemManager.create(dbStream, newDbUrl, "sqlite", cacheDir))
		val dbFile = File(cacheDir, "$staticDbUrl.sqlite")
		// renameTo signals failure by returning false, not by throwing. This turns it into a
		// DbError, and the old file stays in place unopened again.
		if (!newDbFile.renameTo(dbFile)) throw DbError(this, "can't replace ${dbFile.path}")
		// Every read below depends on the store now pointing at the replaced file.
		eventDbStore.open(dbFile.path)

		// All three reads finish before any page data is requested again.
		coroutineScope {
			launch(handler) { obtainNavigation() }
			launch(handler) { obtainInterfaces() }
			launch(handler) { obtainSettings() }
		}
		// Runs after the tables are reread, so pages asking again get the new file's data.
		obtainLoadedPageData(eventId)

		// Emitted only when the download, rename, reopen and all reads have succeeded. Any
		// exception emits RELOAD_EVENT_FAIL instead.
		ActionDispatcher.emit(EventDetailsAction.RELOAD_EVENT_SUCCESS)
	}

	/**
	 * Asks again for the page data that is already loaded, so open pages show the new file's data.
	 */
	private fun obtainLoadedPageData(eventId: Int) {
		// Each action is sent with the event id; those that need no data ignore it.
		mapOf<IAction, Any?>(
				ExhibitorsAction.OBTAIN_EXHIBITORS to store.getState<ExhibitorsState>().exhibitors,
				ExhibitorsAction.OBTAIN_EXHIBITOR_CATEGORIES to store.getState<ExhibitorsState>().categories,
				TracksAction.OBTAIN_TRACKS to store.getState<TracksState>().tracks,
				TracksAction.OBTAIN_SESSIONS to store.getState<TracksState>().sessions,
				MapAction.OBTAIN_MAPS to store.getState<MapState>().maps,
				MapAction.OBTAIN_MAP_OBJECTS to store.getState<MapState>().mapObjects,
				SpeakerAction.OBTAIN_SPEAKERS to store.getState<SpeakersState>().speakers,
				ProductAction.OBTAIN_PRODUCTS to store.getState<ProductsState>().products,
				NativeContentAction.OBTAIN_NATIVE_CONTENT to store.getState<NativeContentState>().nativeContentItems,
				MediaLibraryAction.OBTAIN_MEDIA_LIBRARY to store.getState<MediaLibraryState>().mediaItems
		).forEach { (action, loaded) -> if (loaded != null) ActionDispatcher.emit(action, eventId) }
	}
	//endregion
	//endregion

}
