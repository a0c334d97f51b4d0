/*
 * Adapts Glide's request listener to two caller lambdas. Both public handlers build the same
 * generic listener: the drawable one drops the loaded resource before calling onSuccess, and the
 * bitmap one passes the bitmap on.
 */
package com.dradavia.personifyevents.api.imageFetcher

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide loads the images; the listeners turn its callbacks into the callers' two lambdas.
 */
class ImageFetcherFactory(private val context: Context) : IImageFetcherFactory {
    /**
     * This is a getter, so each read calls Glide.with on the stored context and returns the
     * request manager Glide keeps for it.
     */
    override val fetcher: RequestManager get() = Glide.with(context)

    /**
     * The Drawable is dropped, since onSuccess here only learns that the load finished.
     */
    override fun getDrawableCallbackHandler(onSuccess: () -> Unit, onFail: (Exception?) -> Unit): RequestListener<Drawable> =
        listener({ onSuccess() }, onFail)

    override fun getBitmapCallbackHandler(onSuccess: (Bitmap) -> Unit, onFail: (Exception?) -> Unit): RequestListener<Bitmap> =
        listener(onSuccess, onFail)

    /**
     * Returning false lets Glide go on to show the result or the error itself.
     */
    private fun <T> listener(onSuccess: (T) -> Unit, onFail: (Exception?) -> Unit) = object : RequestListener<T> {
        // The GlideException is passed through as the failure, so onFail gets null when Glide
        // gives no exception.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
            onFail(e)
            return false
        }

        // onSuccess runs before Glide sets the resource on its target, since returning false lets
        // Glide go on.
        override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            onSuccess(resource)
            return false
        }
    }
}
