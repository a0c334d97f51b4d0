/*
 * Holds one event session's display and sort data, plus a lowercase search string built once, at
 * construction, from the title, room, sponsor and the HTML detail rendered to plain text.
 */
package com.dradavia.personifyevents.database.eventData.sessions

import androidx.core.text.HtmlCompat
import java.util.Locale

/**
 * The searchIndex default is computed from the other constructor values unless a caller passes
 * one. A null roomNumber or sponsor becomes the text "null" in the joined string.
 */
data class Session(
    val _id: Int,
    val sessionId: Int,
    val sessionType: String?,
    val parentSessionId: Int,
    val title: String,
    val description: String,
    val sessionNumber: String?,
    val roomNumber: String?,
    val isFavorite: Boolean,
    val isRegistered: Boolean,
    val isQAEnabled: Boolean,
    val detailHtml: String,
    val sessionDate: String,
    val startTime: String,
    val endTime: String,
    val dateSortId: Int,
    val timeSortId: Int,
    val sponsor: String?,
    val sponsorImageUrl: String?,
    val mapId: Int?,
    val sessionRoomX: Int?,
    val sessionRoomY: Int?,
    val savedNote: String,

    // combine the title, room, sponsor, and detail so that we can search on all of these at once
    val searchIndex: String =
        "$title&$roomNumber&$sponsor&${HtmlCompat.fromHtml(detailHtml, 0)}".lowercase(Locale.getDefault())

)
