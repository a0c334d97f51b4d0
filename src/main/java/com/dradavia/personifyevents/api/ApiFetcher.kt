/*
 * Sends a blocking GET for the API. The query parameters are added to the URL, and each request
 * carries the container's authorization and containerId headers before OkHttp runs it on the
 * calling thread.
 */
package com.dradavia.personifyevents.api

import com.dradavia.personifyevents.constants.AppConstants

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Sends the API's requests with the container's authorization headers.
 */
class ApiFetcher(private val client: OkHttpClient) : IApiFetcher {
    override fun getSync(params: Map<String, String>, url: String): Response {
        // toHttpUrl throws IllegalArgumentException for a malformed url, and addQueryParameter
        // encodes each name and value, so callers pass them raw.
        val httpUrl = url.toHttpUrl().newBuilder().apply {
            params.forEach { (name, value) -> addQueryParameter(name, value) }
        }.build()
        val request = Request.Builder().url(httpUrl)
            .header("Authorization", "${AppConstants.authType} ${AppConstants.token}")
            .header("containerId", AppConstants.containerId)
            .build()
        return client.newCall(request).execute()
    }
}
