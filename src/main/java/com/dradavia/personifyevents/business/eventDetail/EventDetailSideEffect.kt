/*
 * Loads an event's detail on the IO dispatcher and reports the result as an action. Success
 * carries the parsed EventDetail, and any exception is caught by the handler and emitted as the
 * fail action.
 */
package com.dradavia.personifyevents.business.eventDetail

import com.dradavia.personifyevents.api.eventDetail.IEventDetailFetcher
import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

object EventDetailSideEffect : BaseSideEffect() {
    /**
     * This is resolved when the object first loads, so the service locator must be set up before
     * any call.
     */
    private val eventDetailFetcher: IEventDetailFetcher = ObjectFactory.serviceLocator!!.instance()

    fun obtainEventDetail(eventId: Int) {
        // This handler replaces launchJob's logging, so a failure only becomes the fail action,
        // which the reducer turns into an empty detail.
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            ActionDispatcher.emit(EventDetailAction.EVENT_DETAIL_OBTAIN_FAIL, exception)
        }
        GlobalScope.launch(Dispatchers.IO + errorHandler) {
            ActionDispatcher.emit(EventDetailAction.EVENT_DETAIL_OBTAIN_SUCCESS, eventDetailFetcher.fetchEventDetail(eventId))
        }
    }
}
