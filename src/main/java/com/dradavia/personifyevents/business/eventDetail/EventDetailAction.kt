package com.dradavia.personifyevents.business.eventDetail

import com.dradavia.personifyevents.utils.redux.IAction

/**
 * Loading the event detail (its splash image name) from the API.
 */
enum class EventDetailAction : IAction {
    EVENT_DETAIL_OBTAIN,
    EVENT_DETAIL_OBTAIN_SUCCESS,
    EVENT_DETAIL_OBTAIN_FAIL
}
