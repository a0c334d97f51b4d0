package com.dradavia.personifyevents.business.eventDetail

import com.dradavia.personifyevents.api.eventDetail.model.EventDetail
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class EventDetailReducer(initialState: EventDetailState) : Reducer<EventDetailState>(initialState) {
    override fun reduce(action: IAction, data: Any?): State {
        when (action) {
            // Dropped first, so the splash of the event opened before never shows.
            EventDetailAction.EVENT_DETAIL_OBTAIN -> state.eventDetail = null
            EventDetailAction.EVENT_DETAIL_OBTAIN_SUCCESS -> state.eventDetail = data as EventDetail
            // A detail without data: the loading page still starts its timer and moves on.
            EventDetailAction.EVENT_DETAIL_OBTAIN_FAIL -> state.eventDetail = EventDetail(null)
        }
        return state
    }
}
