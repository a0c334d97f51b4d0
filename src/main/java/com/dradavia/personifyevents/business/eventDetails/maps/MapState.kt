/*
 * Holds the open event's maps and map objects as two observable fields. MapReducer writes them,
 * and each write calls notify().
 */
package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.database.eventData.maps.MapObjItem
import com.dradavia.personifyevents.utils.redux.State

import kotlin.properties.Delegates

/**
 * A null list means not loaded yet; every assignment notifies the subscribers.
 */
class MapState(
    initMaps: List<MapItem>? = null,
    initMapObjects: List<MapObjItem>? = null
) : State() {
    /**
     * The observable callback runs on every assignment, even when the same list is assigned again.
     */
    var maps: List<MapItem>? by Delegates.observable(initMaps) { _, _, _ -> notify() }

    var mapObjects: List<MapObjItem>? by Delegates.observable(initMapObjects) { _, _, _ -> notify() }
}
