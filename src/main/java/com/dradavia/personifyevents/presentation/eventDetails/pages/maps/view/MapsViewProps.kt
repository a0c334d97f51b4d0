package com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view

import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.presentation.Props

/**
 * A null maps list means not loaded yet; onMapSelected gets the tapped map's id.
 */
data class MapsViewProps(
    val maps: List<MapItem>? = null,
    val onMapSelected: ((Int) -> Unit)? = null
) : Props()
