package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model

import com.dradavia.personifyevents.database.eventData.maps.MapObjItem

/**
 * A booth to draw; isLike is true when its exhibitor is a favourite.
 */
data class MapObjectViewModel(
    val mapObjItem: MapObjItem,
    val isLike: Boolean
)
