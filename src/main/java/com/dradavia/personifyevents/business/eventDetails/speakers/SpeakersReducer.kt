/*
 * Stores the grouped speaker list in SpeakersState, which is imported from the maps package, and
 * empties it when the event context is cleaned. Other actions return the state unchanged.
 */
package com.dradavia.personifyevents.business.eventDetails.speakers

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.maps.SpeakersState
import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class SpeakersReducer(initialState: SpeakersState) : Reducer<SpeakersState>(initialState) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?): State {
        return when (action) {
            // Data is expected to be groupBySpeaker's List<SpeakerWithSessionIds>. Only its
            // List-ness is checked here, so a wrong element type fails later, where an item is
            // read.
            SpeakerAction.OBTAIN_SPEAKERS_SUCCESS -> state.apply { speakers = data as List<SpeakerWithSessionIds>? }
            // Another event's speakers must be loaded again.
            EventDetailsAction.CLEAN_EVENT_CONTEXT -> state.apply { speakers = null }
            else -> state
        }
    }
}
