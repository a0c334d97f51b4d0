package com.dradavia.personifyevents.database.eventData.maps

/**
 * One floor map of the event. width and height are the map's own size, in the units the booths'
 * corners are given in, so booths can be placed before (or without) the image.
 */
data class MapItem(
    val id: Int,
    val name: String,
    val imageName: String,
    val width: Float,
    val height: Float
)
