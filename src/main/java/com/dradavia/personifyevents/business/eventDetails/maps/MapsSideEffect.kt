package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.database.eventData.EventDbStore
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import org.kodein.di.generic.instance

/**
 * Reads maps and map objects out of the open event database; the results are emitted as the
 * success actions.
 */
object MapsSideEffect : BaseSideEffect() {
    internal val eventDbStore: EventDbStore = ObjectFactory.serviceLocator!!.instance()

    fun obtainMaps() {
        launchJob { emitObtainMaps() }
    }

    fun obtainMapObjects() {
        launchJob { ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS_SUCCESS, eventDbStore.mapObjects.findAll()) }
    }
}
