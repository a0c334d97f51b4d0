package com.dradavia.personifyevents.api

import okhttp3.Headers

object ApiHelper {
    fun convertHeadersToMap(headers: Headers): Map<String, String> =
        headers.names().associateWith { headers[it] ?: "" }
}
