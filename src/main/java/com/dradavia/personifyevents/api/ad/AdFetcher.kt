package com.dradavia.personifyevents.api.ad

import com.google.gson.Gson
import com.dradavia.personifyevents.api.ApiHelper
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.IApiFetcher
import com.dradavia.personifyevents.api.ad.model.AdSettings
import com.dradavia.personifyevents.error.ApiError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AdFetcher(private val apiFetcher: IApiFetcher, private val gson: Gson) : IAdFetcher {
    override suspend fun fetchAdSettings(eventId: Int): AdSettings = withContext(Dispatchers.IO) {
        apiFetcher.getSync(emptyMap(), ApiUrlBuilder.getEventAdsUrl(eventId)).use { response ->
            if (!response.isSuccessful) {
                throw ApiError(this@AdFetcher, response.message, "Unable to obtain ads", response.request.url.encodedPath,
                    response.code, ApiHelper.convertHeadersToMap(response.request.headers))
            }
            gson.fromJson(response.body!!.charStream(), AdSettings::class.java)
        }
    }
}
