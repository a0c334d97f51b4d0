/*
 * Actions that request the open event's media items and deliver the loaded list.
 */
package com.dradavia.personifyevents.business.eventDetails.mediaLibrary

import com.dradavia.personifyevents.utils.redux.IAction

enum class MediaLibraryAction : IAction {
    OBTAIN_MEDIA_LIBRARY,
    OBTAIN_MEDIA_LIBRARY_SUCCESS
}
