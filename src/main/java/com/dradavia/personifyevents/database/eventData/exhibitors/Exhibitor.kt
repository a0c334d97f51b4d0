package com.dradavia.personifyevents.database.eventData.exhibitors

/**
 * One exhibitor row of the event database. id is the booth id, the id that ads, map objects and
 * products refer to. isFavorite and isVisited are the user's marks, merged in from the app
 * database (null until merged); logoUrl is built from logoImageName for the open event.
 */
data class Exhibitor(
    val id: Int,
    val exhibitorName: String,
    val boothLabel: String?,
    val description: String?,
    val logoImageName: String?,
    val website: String?,
    val phone: String?,
    val email: String?,
    val mapId: Int?,
    val isFavorite: Boolean? = null,
    val isVisited: Boolean? = null,
    val logoUrl: String? = null
)
