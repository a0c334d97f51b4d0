package com.dradavia.personifyevents.api.imageFetcher;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Java, so that Kotlin callers may use both {@code fetcher} and {@code getFetcher()}. onFail gets
 * the load's failure, or null when Glide gives none.
 */
public interface IImageFetcherFactory {
    RequestManager getFetcher();

    RequestListener<Drawable> getDrawableCallbackHandler(Function0<Unit> onSuccess, Function1<Exception, Unit> onFail);

    RequestListener<Bitmap> getBitmapCallbackHandler(Function1<Bitmap, Unit> onSuccess, Function1<Exception, Unit> onFail);
}
