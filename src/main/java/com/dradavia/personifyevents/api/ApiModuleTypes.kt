package com.dradavia.personifyevents.api

import android.content.Context

/*
 * The request types that ApiModuleBinder binds. Nothing else calls them, so each holds only what
 * the binder calls.
 */
interface IHttpRequestCreator

class HttpRequestCreator : IHttpRequestCreator

interface IApiMultipartRequest

interface IImageUploadRequest

class ImageUploadRequest : IApiMultipartRequest, IImageUploadRequest

class FileUploadRequest {
    fun getFileUploadRequest(): FileUploadRequest = this
}

class NetworkErrorListener

interface IVolleyRequestQueue

object VolleyRequestQueue : IVolleyRequestQueue

interface IImageRequestQueue

class ImageRequestQueue(context: Context, requestQueue: IVolleyRequestQueue) : IImageRequestQueue
