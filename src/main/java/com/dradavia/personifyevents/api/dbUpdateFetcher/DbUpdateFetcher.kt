package com.dradavia.personifyevents.api.dbUpdateFetcher

import com.dradavia.personifyevents.api.ApiHelper
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.IApiFetcher
import com.dradavia.personifyevents.error.ApiError

class DbUpdateFetcher(private val apiFetcher: IApiFetcher) : IDbUpdateFetcher {

    override fun wasDbUpdatedSince(eventId: Int, lastModified: Long): Boolean =
        apiFetcher.getSync(mapOf("since" to lastModified.toString()), ApiUrlBuilder.getEventDbChangedUrl(eventId)).use {
            if (!it.isSuccessful) {
                throw ApiError(this, "Db changed check failed", it.message, it.request.url.encodedPath,
                    it.code, ApiHelper.convertHeadersToMap(it.request.headers))
            }
            it.body?.string()?.trim() == "true"
        }
}
