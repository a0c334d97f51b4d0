package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view

import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.presentation.Props

/**
 * A null speaker (not loaded or not found) leaves the page empty.
 */
data class SpeakerDetailsViewProps(val speaker: SpeakerWithSessionIds? = null) : Props()
