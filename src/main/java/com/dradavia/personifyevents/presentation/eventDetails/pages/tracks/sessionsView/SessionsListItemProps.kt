package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.Props

/**
 * One session row; themeColor (null for the default colour) marks a favourite.
 */
data class SessionsListItemProps(
    val sessionBucket: Session,
    val themeColor: Int? = null,
    val onSelectSession: ((Session) -> Unit)? = null,
    val toggleFavorite: ((Session) -> Unit)? = null
) : Props()
