package com.dradavia.personifyevents.business.eventDetail

import com.dradavia.personifyevents.api.eventDetail.model.EventDetail
import com.dradavia.personifyevents.utils.redux.State

import kotlin.properties.Delegates

/**
 * The detail of the event being opened; null while it loads.
 */
class EventDetailState : State() {
    var eventDetail: EventDetail? by Delegates.observable(null) { _, _, _ -> notify() }
}
