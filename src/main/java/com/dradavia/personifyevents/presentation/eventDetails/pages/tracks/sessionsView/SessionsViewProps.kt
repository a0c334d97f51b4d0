/*
 * Carries the sessions list's input: null sessions means loading, and the query picks which empty
 * message shows. The callbacks are passed to each row or fired on scroll.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.Props

data class SessionsViewProps(
    val sessions: List<Session>? = null,
    val query: String = "",
    val customization: EventCustomization? = null,
    val onSelectSession: ((Session) -> Unit)? = null,
    val toggleFavorite: ((Session) -> Unit)? = null,
    val onScroll: (() -> Unit)? = null
) : Props()
