package com.dradavia.personifyevents.database.eventData.navigation

/**
 * The kind of page a navigation row opens; the Navigation table stores the constant's name.
 */
enum class NavigationPageType {
    Undefined,
    Event,
    Exhibitors,
    Speakers,
    Maps,
    Tracks,
    NativeContent,
    Products,
    VideoGallery,
    Content,
    NoPages;

    companion object {
        /**
         * An unknown or missing name gives Undefined, which the menu leaves out.
         */
        fun fromName(name: String?): NavigationPageType = values().firstOrNull { it.name == name } ?: Undefined
    }
}
