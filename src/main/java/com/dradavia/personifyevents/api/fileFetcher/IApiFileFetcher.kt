package com.dradavia.personifyevents.api.fileFetcher

import java.io.InputStream

interface IApiFileFetcher {
    /**
     * Blocking download of url; the caller reads and closes the stream. useCachedDb = false asks
     * for a fresh copy past any HTTP cache. Throws ApiError when the API refuses.
     */
    fun fetchFile(url: String, useCachedDb: Boolean): InputStream
}
