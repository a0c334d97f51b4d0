package com.dradavia.personifyevents.api.fileFetcher

import com.dradavia.personifyevents.api.ApiHelper
import com.dradavia.personifyevents.api.IApiFetcher

import java.io.InputStream

class ApiFileFetcher(private val apiFetcher: IApiFetcher) : IApiFileFetcher {
    override fun fetchFile(url: String, useCachedDb: Boolean): InputStream {
        // The client keeps no HTTP cache, so every call downloads the file whatever useCachedDb says.
        val response = apiFetcher.getSync(emptyMap(), url)
        if (!response.isSuccessful) response.close()
        ApiHelper.checkSuccess(this, response, "Unable to obtain file")
        // Closing the stream closes the response.
        return response.body!!.byteStream()
    }
}
