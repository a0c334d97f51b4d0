/*
 * Registers API-layer bindings in a Kodein builder when invoked. Provider bindings build a new
 * object on each lookup. Singleton bindings build once on first lookup and then reuse it.
 */
package com.dradavia.personifyevents.utils

import com.dradavia.personifyevents.api.*
import com.dradavia.personifyevents.application.DradaviaEvents

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

internal object ApiModuleBinder : (Kodein.Builder) -> Unit {

    override fun invoke(builder: Kodein.Builder): Unit = builder.run {

		bind<IHttpRequestCreator>() with provider { HttpRequestCreator() }
		// The same class serves two interfaces, and each lookup creates a new instance.
		bind<IApiMultipartRequest>() with provider { ImageUploadRequest() }
		bind<IImageUploadRequest>() with provider { ImageUploadRequest() }
		// Binds whatever getFileUploadRequest returns, created once.
		bind<FileUploadRequest>() with singleton {
			FileUploadRequest().getFileUploadRequest()
		}
		bind<NetworkErrorListener>() with singleton { NetworkErrorListener() }
		// VolleyRequestQueue is an object, shared with the ImageRequestQueue below.
		bind<IVolleyRequestQueue>() with singleton { VolleyRequestQueue }
		bind<IImageRequestQueue>() with singleton {
			ImageRequestQueue(DradaviaEvents.appContext, VolleyRequestQueue)
		}

	}
}
