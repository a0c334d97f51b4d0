package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.utils.redux.IAction

/**
 * Loading the event's maps and the booths drawn on them; the success actions carry the lists.
 */
enum class MapAction : IAction {
    OBTAIN_MAPS, OBTAIN_MAPS_SUCCESS,
    OBTAIN_MAP_OBJECTS, OBTAIN_MAP_OBJECTS_SUCCESS
}
