package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import com.dradavia.personifyevents.presentation.Props

/**
 * Rows in order: each a SessionsListSeparatorProps or a SessionsListItemProps.
 */
data class SessionsListAdapterProps(val list: List<Any> = emptyList()) : Props()
