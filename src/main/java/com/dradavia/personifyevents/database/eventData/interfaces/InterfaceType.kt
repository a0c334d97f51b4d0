package com.dradavia.personifyevents.database.eventData.interfaces

/**
 * The kind of an interface row; the Interface table stores the constant's name.
 */
enum class InterfaceType {
    Undefined,
    Masthead;

    companion object {
        fun fromName(name: String?): InterfaceType = values().firstOrNull { it.name == name } ?: Undefined
    }
}
