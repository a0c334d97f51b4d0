package com.dradavia.personifyevents.database.eventData.nativeContent

/**
 * One native content page: menuId is the id a drawer item names in its additionalInfo,
 * menuDescription the page title and menuText its HTML text.
 */
data class NativeContentItem(
    val _id: Int,
    val menuId: Int,
    val menuDescription: String?,
    val menuText: String?
)
