/*
 * Contract for obtaining event metadata, so callers can swap the network-or-asset implementation.
 */
package com.dradavia.personifyevents.api.event

import com.dradavia.personifyevents.api.event.model.EventMetaApi

interface IEventListFetcher {
    fun fetchEventsList(): List<EventMetaApi>
}
