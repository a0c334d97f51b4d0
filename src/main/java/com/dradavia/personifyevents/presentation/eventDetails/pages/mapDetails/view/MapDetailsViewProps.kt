package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view

import com.bumptech.glide.load.model.GlideUrl
import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.presentation.Props
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model.MapObjectViewModel
import com.dradavia.personifyevents.utils.structures.Point

/**
 * initialLocationCoords, in map units, places the location marker; map2dObjectSelected gets the
 * booth id (the exhibitor's id) of a tapped booth.
 */
data class MapDetailsViewProps(
    val map: MapItem? = null,
    val mapUrl: GlideUrl? = null,
    val initialLocationCoords: Point<Float>? = null,
    val mapObjectModels: List<MapObjectViewModel>? = null,
    val primaryColor: Int = 0,
    val primaryTextColor: Int = 0,
    val map2dObjectSelected: ((Int) -> Unit)? = null
) : Props()
