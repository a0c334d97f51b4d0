package com.dradavia.personifyevents.business.eventDetails

/**
 * The event's colours as colour ints, each null when the event's settings leave it out: titleColor
 * for toolbar text and icons, themeColor for bars and highlights, hintColor for hints and
 * unselected tabs.
 */
data class EventCustomization(
    val titleColor: Int? = null,
    val themeColor: Int? = null,
    val hintColor: Int? = null
)
