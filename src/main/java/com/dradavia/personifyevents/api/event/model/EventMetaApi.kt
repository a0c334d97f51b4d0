package com.dradavia.personifyevents.api.event.model

/**
 * One event of the container, as the events API and the bundled container_events.json give it.
 * Gson fills absent fields with null.
 */
data class EventMetaApi(
        val id: Int,
        val name: String,
        val location: String?,
        val startDate: String?,
        val endDate: String?,
        val containerId: String?,
        val splashImageName: String?,
        val logoImageName: String?
)
