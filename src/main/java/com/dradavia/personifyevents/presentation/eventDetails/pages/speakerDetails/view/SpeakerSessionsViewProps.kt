package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view

import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.Props

/**
 * Null sessions mean not loaded yet.
 */
data class SpeakerSessionsViewProps(
    val sessions: List<Session>? = null,
    val onTapSession: (Session) -> Unit = {}
) : Props()
