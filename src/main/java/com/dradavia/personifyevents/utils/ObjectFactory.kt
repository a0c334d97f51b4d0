/*
 * Builds the Kodein container once, at construction, and publishes it through the companion's
 * serviceLocator. The rest of the app and the tests read that locator with instance(). Every
 * binding is a singleton, so each type is created on its first lookup and shared by later lookups.
 * Constructor arguments are resolved by type when a singleton is created, not when it is bound, so
 * the order of the bindings does not matter. Services needing a context read
 * DradaviaEvents.appContext at that first creation. serviceLocator stays null until an
 * ObjectFactory has been built.
 */
package com.dradavia.personifyevents.utils

import com.dradavia.personifyevents.api.ApiFetcher
import com.dradavia.personifyevents.api.IApiFetcher
import com.dradavia.personifyevents.api.ad.AdFetcher
import com.dradavia.personifyevents.api.ad.IAdFetcher
import com.dradavia.personifyevents.api.analytics.AnalyticsFetcher
import com.dradavia.personifyevents.api.analytics.IAnalyticsFetcher
import com.dradavia.personifyevents.api.dbUpdateFetcher.DbUpdateFetcher
import com.dradavia.personifyevents.api.dbUpdateFetcher.IDbUpdateFetcher
import com.dradavia.personifyevents.api.event.EventListFetcher
import com.dradavia.personifyevents.api.event.IEventListFetcher
import com.dradavia.personifyevents.api.eventDetail.EventDetailFetcher
import com.dradavia.personifyevents.api.eventDetail.IEventDetailFetcher
import com.dradavia.personifyevents.api.fileFetcher.ApiFileFetcher
import com.dradavia.personifyevents.api.fileFetcher.IApiFileFetcher
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.api.imageFetcher.ImageFetcherFactory
import com.dradavia.personifyevents.api.notifications.INotificationsFetcher
import com.dradavia.personifyevents.api.notifications.NotificationsFetcher
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.database.appData.AppDbStore
import com.dradavia.personifyevents.database.eventData.EventDbStore
import com.dradavia.personifyevents.utils.redux.Store

import com.google.gson.Gson

import okhttp3.OkHttpClient

import org.kodein.di.DKodein
import org.kodein.di.DKodeinAware
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The object factory: constructing it builds the container of every shared service and makes it
 * the app's service locator.
 */
class ObjectFactory {
    init {
        val kodein = Kodein {
            // Passes this builder to ApiModuleBinder before the bindings below are declared.
            ApiModuleBinder(this)

            // This is the one Store for the app; the tests fetch it from here to read reducers and
            // state.
            bind<Store>() with singleton { Store() }
            bind<Gson>() with singleton { Gson() }
            bind<OkHttpClient>() with singleton { OkHttpClient() }
            bind<IImageFetcherFactory>() with singleton { ImageFetcherFactory(DradaviaEvents.appContext) }
            bind<IDradaviaSharedPreference>() with singleton { DradaviaSharedPreference() }
            bind<IFileManager>() with singleton { FileManager(DradaviaEvents.appContext) }
            bind<INetworkMonitor>() with singleton { NetworkMonitor(DradaviaEvents.appContext) }
            bind<AppDbStore>() with singleton { AppDbStore(DradaviaEvents.appContext) }
            bind<EventDbStore>() with singleton { EventDbStore() }

            // Each instance() picks a constructor argument by its parameter type, for example four
            // of them for EventListFetcher.
            bind<IApiFetcher>() with singleton { ApiFetcher(instance()) }
            bind<IEventListFetcher>() with singleton { EventListFetcher(instance(), instance(), instance(), instance()) }
            bind<IApiFileFetcher>() with singleton { ApiFileFetcher(instance()) }
            bind<IAdFetcher>() with singleton { AdFetcher(instance(), instance()) }
            bind<IEventDetailFetcher>() with singleton { EventDetailFetcher(instance(), instance()) }
            bind<IDbUpdateFetcher>() with singleton { DbUpdateFetcher(instance()) }
            bind<INotificationsFetcher>() with singleton { NotificationsFetcher(instance()) }
            bind<IAnalyticsFetcher>() with singleton { AnalyticsFetcher(instance()) }
        }
        // direct gives a DKodein whose instance() returns the object at once rather than a lazy
        // delegate. Wrapping it as DKodeinAware lets callers write serviceLocator!!.instance().
        serviceLocator = object : DKodeinAware {
            override val dkodein: DKodein = kodein.direct
        }
    }

    companion object {
        /**
         * Building a second ObjectFactory replaces this with a fresh container, so singletons from
         * the old container are no longer the ones handed out.
         */
        var serviceLocator: DKodeinAware? = null
    }
}
