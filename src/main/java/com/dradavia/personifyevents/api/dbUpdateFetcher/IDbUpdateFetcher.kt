package com.dradavia.personifyevents.api.dbUpdateFetcher

interface IDbUpdateFetcher {
    /**
     * Blocking: whether the event's database on the server changed after lastModified (epoch ms).
     * Throws ApiError on a non-2xx answer.
     */
    fun wasDbUpdatedSince(eventId: Int, lastModified: Long): Boolean
}
