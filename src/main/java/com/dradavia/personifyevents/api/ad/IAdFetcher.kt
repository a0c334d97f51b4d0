package com.dradavia.personifyevents.api.ad

import com.dradavia.personifyevents.api.ad.model.AdSettings

interface IAdFetcher {
    /**
     * The event's ad settings; throws ApiError when the API refuses.
     */
    suspend fun fetchAdSettings(eventId: Int): AdSettings
}
