/*
 * Actions that request the event's speakers and deliver them grouped per speaker.
 */
package com.dradavia.personifyevents.business.eventDetails.speakers

import com.dradavia.personifyevents.utils.redux.IAction

enum class SpeakerAction : IAction {
    OBTAIN_SPEAKERS, OBTAIN_SPEAKERS_SUCCESS
}
