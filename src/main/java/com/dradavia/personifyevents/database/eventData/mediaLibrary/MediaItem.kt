package com.dradavia.personifyevents.database.eventData.mediaLibrary

/**
 * One video of the media library: the list shows title and description, a tap plays videoUrl.
 */
data class MediaItem(
    val _id: Int,
    val title: String,
    val description: String?,
    val videoUrl: String
)
