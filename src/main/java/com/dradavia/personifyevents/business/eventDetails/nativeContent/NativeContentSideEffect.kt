package com.dradavia.personifyevents.business.eventDetails.nativeContent

import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.database.eventData.EventDbStore
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import org.kodein.di.generic.instance

object NativeContentSideEffect : BaseSideEffect() {
    private val eventDbStore: EventDbStore = ObjectFactory.serviceLocator!!.instance()

    /**
     * Reads the items off the main thread; a failed read is reported and leaves the state as it was.
     */
    fun obtainNativeContent() {
        launchJob {
            ActionDispatcher.emit(NativeContentAction.OBTAIN_NATIVE_CONTENT_SUCCESS, eventDbStore.nativeContent.findAll())
        }
    }
}
