/*
 * Fetches an event's ad settings on the IO dispatcher. It makes a blocking GET of the ads address,
 * runs a status check that throws ApiError, then parses the body with Gson.
 */
package com.dradavia.personifyevents.api.ad

import com.google.gson.Gson
import com.dradavia.personifyevents.api.ApiHelper
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.IApiFetcher
import com.dradavia.personifyevents.api.ad.model.AdSettings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdFetcher(private val apiFetcher: IApiFetcher, private val gson: Gson) : IAdFetcher {
    override suspend fun fetchAdSettings(eventId: Int): AdSettings = withContext(Dispatchers.IO) {
        // use closes the response on every path, including when checkSuccess throws.
        apiFetcher.getSync(emptyMap(), ApiUrlBuilder.getEventAdsUrl(eventId)).use { response ->
            ApiHelper.checkSuccess(this@AdFetcher, response, "Unable to obtain ads")
            gson.fromJson(response.body!!.charStream(), AdSettings::class.java)
        }
    }
}
