package com.dradavia.personifyevents.business.eventDetails.maps

import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.utils.redux.State
import kotlin.properties.Delegates

/**
 * The event's speakers, one entry per speaker; null until loaded.
 */
class SpeakersState(initSpeakers: List<SpeakerWithSessionIds>? = null) : State() {
    var speakers: List<SpeakerWithSessionIds>? by Delegates.observable(initSpeakers) { _, _, _ -> notify() }
}
