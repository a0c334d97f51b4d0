/*
 * Runs event work on background coroutines: fetching the event list, and reading or writing recent
 * events in the app database. Results are reported by emitting EventsAction values, which
 * EventsReducer applies to EventsState. Services come from the service locator when this object
 * first initializes, so that locator must be non-null by then.
 */
package com.dradavia.personifyevents.business.events

import com.dradavia.personifyevents.api.event.IEventListFetcher
import com.dradavia.personifyevents.api.event.model.EventMetaApi
import com.dradavia.personifyevents.business.error.ErrorAction
import com.dradavia.personifyevents.business.events.model.RecentEvent
import com.dradavia.personifyevents.database.appData.AppDbStore
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

object EventsSideEffect {
    // region services
    private val eventListFetcher: IEventListFetcher =
            ObjectFactory.serviceLocator!!.instance()
    internal val appDbStore: AppDbStore = ObjectFactory.serviceLocator!!.instance()
// endregion

    // region side effects
    fun obtainEventsList() {
        // A failed fetch emits EVENT_LIST_OBTAIN_FAIL, which sets eventsObtainFail in the state,
        // and then passes the throwable to handleError.
        val obtainEventsListExceptionHandler = CoroutineExceptionHandler { _, e ->
            ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN_FAIL)
            handleError(e)
        }
        // EVENT_LIST_OBTAIN_SUCCESS is emitted only if fetchEventsList returns without throwing.
        GlobalScope.launch(obtainEventsListExceptionHandler) {
            ActionDispatcher.emit(EventsAction.EVENT_LIST_OBTAIN_SUCCESS, fetchEventsList())
        }
    }

    fun addEventToRecent(event: RecentEvent) {
        GlobalScope.launch {
            // Nothing is inserted when getDb returns null.
            appDbStore.getDb()?.recentEventDao()?.insert(event.toDbRecentEvent())
        }
    }

    fun removeEventFromRecent(eventId: Int) {

        // This runs on the calling thread, unlike the other database calls here. Every stored row
        // with a matching eventId is deleted, so duplicate rows go too, and a null database does
        // nothing.
        appDbStore.getDb()?.let { db->
            val recentToDelete =
                    db.recentEventDao().selectAll().filter { it.eventId == eventId }
            recentToDelete.forEach {
                db.recentEventDao().delete(it)
            }
        }


    }

    fun obtainRecentEvents() {
        GlobalScope.launch {
            // A null database gives an empty list, so RECENT_EVENT_LIST_OBTAIN_SUCCESS is still
            // emitted and the stored recent list becomes empty.
            val recentEvents = appDbStore.getDb()?.recentEventDao()?.selectAll()
                    ?.map { it.toRecentEvent() } ?: emptyList()
            ActionDispatcher.emit(EventsAction.RECENT_EVENT_LIST_OBTAIN_SUCCESS, recentEvents)
        }
    }
    // endregion

    // region internals

    internal fun fetchEventsList(): List<EventMetaApi> =
            eventListFetcher.fetchEventsList()

    /**
     * An AppError is both emitted as SEND_ERROR and logged, while any other throwable is only
     * logged.
     */
    internal fun handleError(e: Throwable) {
        when (e is AppError) {
            true -> {
                ActionDispatcher.emit(ErrorAction.SEND_ERROR, e)
                Logger.logError(e)
            }

            else -> Logger.logError(e)
        }
    }
    // endregion



}
