package com.dradavia.personifyevents.business.eventDetails.mediaLibrary

import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaItem
import com.dradavia.personifyevents.utils.redux.State

import kotlin.properties.Delegates

/**
 * The videos of the open event; null until they are loaded.
 */
class MediaLibraryState : State() {
    var mediaItems: List<MediaItem>? by Delegates.observable(null) { _, _, _ -> notify() }
}
