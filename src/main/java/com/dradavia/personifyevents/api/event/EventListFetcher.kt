/*
 * Supplies the list of event metadata from a remote endpoint or, when the network monitor reports
 * no connection, from a bundled JSON asset. Both paths turn a JSON array into EventMetaApi objects
 * through the injected Gson instance. The remote path turns a non-successful response into an
 * ApiError that carries the status, the path and the request headers.
 */
package com.dradavia.personifyevents.api.event

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradavia.personifyevents.api.ApiHelper
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.IApiFetcher
import com.dradavia.personifyevents.api.event.model.EventMetaApi
import com.dradavia.personifyevents.constants.AppConstants
import com.dradavia.personifyevents.error.ApiError
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.utils.IFileManager
import com.dradavia.personifyevents.utils.INetworkMonitor

class EventListFetcher(
    private val fetcher:IApiFetcher,
    private val fileManager: IFileManager,
    private val serializer:Gson,
    private val networkMonitor:INetworkMonitor
)
    :IEventListFetcher
{
    override fun fetchEventsList(): List<EventMetaApi> {
        // The connectivity flag is read once per call, and offline callers get the bundled asset's
        // contents rather than an earlier remote result.
        return when(networkMonitor.isConnected)
        {
            true -> fetchEventsFromApi()
            false -> fetchEventsFromFile()
        }
    }

    private fun fetchEventsFromFile():List<EventMetaApi>
    {
        try {
            val fileStream = fileManager.getFromAssets("container_events.json")
            val string = fileStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }

            // An anonymous TypeToken subclass keeps the generic element type, which a plain class
            // literal would lose to erasure.
            val type = object: TypeToken<ArrayList<EventMetaApi>>() {}.type
            return serializer.fromJson(string,type)
        }
        catch (e: Error) {
            throw AppError(e.localizedMessage ?: "")
        }
    }

    private fun fetchEventsFromApi():List<EventMetaApi>
    {
        val response = fetcher.getSync(
            mapOf(
                Pair("clientId", AppConstants.containerId)
            ),
            ApiUrlBuilder.eventsUrl
        )

        if(response.isSuccessful)
        {
            val type = object: TypeToken<ArrayList<EventMetaApi>>() {}.type

            // string() reads the whole body into memory and closes it, so the body cannot be read
            // a second time.
            return serializer.fromJson<List<EventMetaApi>>(
                response.body!!.string(),
                type
            )
        }
        else
        {
            // The failure path closes the response itself because its body is never consumed,
            // while the request details stay readable for building the error.
            response.close()
            throw ApiError(
                this,
                response.message,
                "Unable to obtain events",
                response.request.url.toUri().path,
                response.code,
                ApiHelper.convertHeadersToMap(response.request.headers)
            )
        }

    }

}
