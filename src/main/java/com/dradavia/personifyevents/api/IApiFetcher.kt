package com.dradavia.personifyevents.api

import okhttp3.Response

interface IApiFetcher {
    /**
     * Blocking GET of url with params as its query; the caller closes the response.
     */
    fun getSync(params: Map<String, String>, url: String): Response
}
