package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import com.dradavia.personifyevents.presentation.Props

/**
 * A heading row of the sessions list, e.g. the date of the sessions below it.
 */
data class SessionsListSeparatorProps(val title: String) : Props()
