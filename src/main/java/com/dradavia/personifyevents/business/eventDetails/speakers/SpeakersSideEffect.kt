package com.dradavia.personifyevents.business.eventDetails.speakers

import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.database.eventData.EventDbStore
import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import org.kodein.di.generic.instance

object SpeakersSideEffect : BaseSideEffect() {
    private val eventDbStore: EventDbStore by lazy { ObjectFactory.serviceLocator!!.instance<EventDbStore>() }

    /**
     * Reads the SessionSpeaker rows off the main thread and emits them grouped by speaker.
     */
    fun obtainSpeakers() {
        launchJob {
            ActionDispatcher.emit(SpeakerAction.OBTAIN_SPEAKERS_SUCCESS, groupBySpeaker(eventDbStore.speakers.findAll()))
        }
    }

    /**
     * One entry per speakerId, in the order of first appearance, with the session ids of all its
     * rows (each once).
     */
    internal fun groupBySpeaker(rows: List<SpeakerItem>): List<SpeakerWithSessionIds> =
        rows.groupBy { it.speakerId }.values.map { speakerRows ->
            SpeakerWithSessionIds(speakerRows.first(), speakerRows.map { it.sessionId }.distinct())
        }
}
