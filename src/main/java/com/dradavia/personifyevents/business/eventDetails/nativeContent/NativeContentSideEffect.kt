package com.dradavia.personifyevents.business.eventDetails.nativeContent

import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.business.error.ErrorAction
import com.dradavia.personifyevents.database.eventData.EventDbStore
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.utils.F
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

object NativeContentSideEffect : BaseSideEffect() {
    private val eventDbStore: EventDbStore = F.serviceLocator!!.instance()

    /**
     * Reads the items off the main thread; a failed read is reported and leaves the state as it was.
     */
    fun obtainNativeContent() {
        val errorHandler = CoroutineExceptionHandler { _, e ->
            ActionDispatcher.emit(ErrorAction.SEND_ERROR, e as? AppError ?: AppError(e.toString()))
        }
        GlobalScope.launch(errorHandler) {
            ActionDispatcher.emit(NativeContentAction.OBTAIN_NATIVE_CONTENT_SUCCESS, eventDbStore.nativeContent.findAll())
        }
    }
}
