/*
 * Applies map actions to MapState. The success actions store the loaded lists, and cleaning the
 * event context resets both lists to null. Any other action returns the same state unchanged.
 */
package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.database.eventData.maps.MapObjItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class MapReducer(initialState: MapState) : Reducer<MapState>(initialState) {
    override fun reduce(action: IAction, data: Any?): State {
        return when (action) {
            // The cast checks only that data is a List or null, because the element type is
            // erased. Null data puts the maps back to not loaded.
            MapAction.OBTAIN_MAPS_SUCCESS -> state.apply { maps = data as List<MapItem>? }
            MapAction.OBTAIN_MAP_OBJECTS_SUCCESS -> state.apply { mapObjects = data as List<MapObjItem>? }
            // Nothing of the previous event's maps survives into the next one.
            EventDetailsAction.CLEAN_EVENT_CONTEXT -> state.apply {
                // Each assignment notifies on its own, so subscribers can briefly see maps cleared
                // while the old map objects remain.
                maps = null
                mapObjects = null
            }
            else -> state
        }
    }
}
