/*
 * Sends every map stored in the event database to the dispatcher as a maps-loaded success action.
 */
package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.utils.redux.ActionDispatcher

internal fun emitObtainMaps() {
    ActionDispatcher.emit(MapAction.OBTAIN_MAPS_SUCCESS, MapsSideEffect.eventDbStore.maps.findAll())
}
