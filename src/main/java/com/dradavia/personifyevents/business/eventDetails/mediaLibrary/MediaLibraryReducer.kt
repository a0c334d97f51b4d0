/*
 * Stores the loaded media items in MediaLibraryState and clears them when the event context is
 * cleaned. The when has no else, so other actions change nothing.
 */
package com.dradavia.personifyevents.business.eventDetails.mediaLibrary

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class MediaLibraryReducer(initialState: MediaLibraryState) : Reducer<MediaLibraryState>(initialState) {
    override fun reduce(action: IAction, data: Any?): State {
        when (action) {
            // Null data sets the items back to not loaded. A payload that is not a List throws
            // ClassCastException.
            MediaLibraryAction.OBTAIN_MEDIA_LIBRARY_SUCCESS -> state.mediaItems = data as List<MediaItem>?
            // Items of the previous event must not show in the next one.
            EventDetailsAction.CLEAN_EVENT_CONTEXT -> state.mediaItems = null
        }
        // The same instance is always returned, changed or not.
        return state
    }
}
