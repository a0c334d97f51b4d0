package com.dradavia.personifyevents.api.imageFetcher

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestListener

/**
 * onFail gets the load's failure, or null when Glide gives none.
 */
interface IImageFetcherFactory {
    val fetcher: RequestManager

    fun getDrawableCallbackHandler(onSuccess: () -> Unit, onFail: (Exception?) -> Unit): RequestListener<Drawable>

    fun getBitmapCallbackHandler(onSuccess: (Bitmap) -> Unit, onFail: (Exception?) -> Unit): RequestListener<Bitmap>
}
