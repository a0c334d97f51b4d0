package com.dradavia.personifyevents.api

import com.dradavia.personifyevents.error.ApiError

import okhttp3.Headers
import okhttp3.Response

object ApiHelper {
    /**
     * Throws an ApiError with the request's path, status code and headers when the call failed.
     */
    fun checkSuccess(source: Any, response: Response, description: String) {
        if (!response.isSuccessful) {
            throw ApiError(source, response.message, description, response.request.url.encodedPath,
                response.code, convertHeadersToMap(response.request.headers))
        }
    }

    fun convertHeadersToMap(headers: Headers): Map<String, String> =
        headers.names().associateWith { headers[it] ?: "" }
}
