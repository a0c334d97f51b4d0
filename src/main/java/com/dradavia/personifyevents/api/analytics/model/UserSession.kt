package com.dradavia.personifyevents.api.analytics.model

/**
 * The analytics session id and the time (epoch ms) it was saved; the defaults stand for "no session".
 */
data class UserSession(
    val session: String = "",
    val timeStamp: Long = 0L
)
