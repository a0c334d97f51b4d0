/*
 * Holds a speaker's name, company, profile and image details together with a session id, title and
 * room number.
 */
package com.dradavia.personifyevents.database.eventData.speakers

import com.dradavia.personifyevents.utils.toLower

/**
 * searchIndex defaults to toLower of "first last&title$company", so "Ann", "Lee", "Dr", "Acme"
 * give toLower("Ann Lee&Dr$Acme"); a null title adds the text null.
 */
data class SpeakerItem(
    val _id: Int,
    val speakerId: Int,
    val title: String? = "",
    val firstName: String,
    val middleName: String,
    val lastName: String,
    val company: String,
    val profile: String,
    val imgUrl: String?,
    val detailHtml: String,
    val prefix: String? = "",
    val suffix: String? = "",
    val sessionId: Int,
    val sessionTitle: String,
    val roomNumber: String,
    val searchIndex: String = toLower(firstName + " " + lastName + "&" + title + "$" + company))
