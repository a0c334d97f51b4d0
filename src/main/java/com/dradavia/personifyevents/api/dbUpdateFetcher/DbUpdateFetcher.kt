/*
 * Asks the server whether an event's database changed after a time, using a blocking GET with a
 * since query parameter.
 */
package com.dradavia.personifyevents.api.dbUpdateFetcher

import com.dradavia.personifyevents.api.ApiHelper
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.IApiFetcher

class DbUpdateFetcher(private val apiFetcher: IApiFetcher) : IDbUpdateFetcher {

    override fun wasDbUpdatedSince(eventId: Int, lastModified: Long): Boolean =
        apiFetcher.getSync(mapOf("since" to lastModified.toString()), ApiUrlBuilder.getEventDbChangedUrl(eventId)).use {
            ApiHelper.checkSuccess(this, it, "Db changed check failed")
            // Only a body that is exactly "true" after trimming counts as changed. A missing body,
            // an empty one or any other text gives false.
            it.body?.string()?.trim() == "true"
        }
}
