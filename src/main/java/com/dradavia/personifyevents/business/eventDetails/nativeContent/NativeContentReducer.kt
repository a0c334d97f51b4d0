/*
 * Stores the loaded native content items in NativeContentState and nulls them when the event
 * context is cleaned. Any other action falls through the when without an else.
 */
package com.dradavia.personifyevents.business.eventDetails.nativeContent

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.nativeContent.NativeContentItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class NativeContentReducer(initialState: NativeContentState) : Reducer<NativeContentState>(initialState) {
    override fun reduce(action: IAction, data: Any?): State {
        when (action) {
            // Null data resets the items to not loaded. A payload that is not a List throws
            // ClassCastException.
            NativeContentAction.OBTAIN_NATIVE_CONTENT_SUCCESS -> state.nativeContentItems = data as List<NativeContentItem>?
            // Items of the previous event must not show in the next one.
            EventDetailsAction.CLEAN_EVENT_CONTEXT -> state.nativeContentItems = null
        }
        // The state is returned as the same object whether or not an action matched.
        return state
    }
}
