package com.dradavia.personifyevents.database.eventData.maps

import com.dradavia.personifyevents.utils.structures.Point

/**
 * One booth drawn on a map; boothId is the id of the exhibitor that holds it.
 */
data class MapObjItem(
    val id: Int,
    val mapId: Int,
    val boothId: Int,
    val leftTop: Point<Float>,
    val rightBottom: Point<Float>,
    val exhibitorName: String,
    val boothLabel: String,
    val logoImageName: String?
)
