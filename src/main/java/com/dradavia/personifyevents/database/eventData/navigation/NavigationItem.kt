package com.dradavia.personifyevents.database.eventData.navigation

/**
 * One page of the event's drawer menu. additionalInfo holds the content id of a NativeContent page,
 * the link of a Content page or the event id of an Event page.
 */
data class NavigationItem(
    val navId: Int,
    val pageId: Int?,
    val name: String,
    val isDefault: Boolean,
    val pageOrder: Int,
    val type: NavigationPageType,
    val isVisible: Boolean,
    val faIcon: String,
    val customIcon: String,
    val additionalInfo: String?
)
