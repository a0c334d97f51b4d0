package com.dradavia.personifyevents.database.eventData.interfaces

/**
 * One interface element of the event; for Masthead the value is the image name.
 */
data class InterfaceItem(val type: InterfaceType, val value: String?)
