/*
 * Shows a splash image while the event list loads. Glide fetches the image with auth headers and
 * caches it on disk. A six-second countdown starts when the view is built, and a successful load
 * while it is still live swaps it for a three-second one. The timer field is the shared state:
 * onFinish and onDestroyView both clear it through destroyTimer, so null means no countdown is
 * running. The host must be an EventListActivity.
 */
package com.dradavia.personifyevents.presentation.events.loading

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.constants.AppConstants
import com.dradavia.personifyevents.presentation.events.EventListActivity
import com.dradavia.personifyevents.utils.ObjectFactory

import org.kodein.di.generic.instance

class EventListLoadingFragment : Fragment()  {
    /**
     * The service locator must already be set when the fragment is constructed, or the !! throws.
     */
    private val fetcherFactory: IImageFetcherFactory = ObjectFactory.serviceLocator!!.instance()
    private val fetcher: RequestManager = fetcherFactory.fetcher
    private val maxLoadingTimeMs: Long = 6 * 1000
    private val showSplashImgTimeMs: Long = 3 * 1000

    private lateinit var splashImage: ImageView
    lateinit var rootActivity: EventListActivity

    private var timer: CountDownTimer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Hosting this fragment in any other activity makes the cast throw ClassCastException.
        rootActivity = context as EventListActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView: View = inflater.inflate(R.layout.a_events_f_loading, container, false)
        bindView(rootView)
        // This must run after bindView, because loadSplash loads into splashImage.
        loadSplash()

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view loads the splash again with a timer of its own.
        destroyTimer()
    }

    private fun bindView(root: View) {
        splashImage = root.findViewById(R.id.a_events_f_loading_splash_image)
    }

    private fun loadSplash() {
        // 6000 ms in total, ticking every 1000 ms, with empty ticks.
        timer = createTimer(maxLoadingTimeMs)
        timer?.start()
        println("TIMER START")

        val drawableCallbackHandler = fetcherFactory.getDrawableCallbackHandler (
            {
                // A new timer starts only while the first one is live. For example, an image that
                // arrives at 2 s cancels the 6 s timer and starts a 3 s one ending at 5 s. An
                // image that arrives after 6 s finds timer null and starts nothing.
                if (timer != null) {
                    destroyTimer()
                    timer = createTimer(showSplashImgTimeMs)
                    timer?.start()
                    println("TIMER ON SUCCESS START")
                }
            },
            { }
        )

        // The listener is attached before into, so both callbacks see this request's result. The
        // failure callback is empty, so the running timer simply continues.
        fetcher
            .load(buildSplashUrl())
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .listener(drawableCallbackHandler)
            .into(splashImage)
    }

    private fun buildSplashUrl(): GlideUrl {
        val splashUrl = ApiUrlBuilder.getContainerSplashUrl()

        // The Authorization value is authType and token joined by one space, sent together with
        // containerId on the request.
        return GlideUrl(
            splashUrl,
            LazyHeaders.Builder()
                .addHeader("Authorization", "${AppConstants.authType} ${AppConstants.token}")
                .addHeader("containerId", AppConstants.containerId)
                .build())
    }

    private fun createTimer(milliseconds: Long): CountDownTimer {
        return object : CountDownTimer(milliseconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            /**
             * Clearing the field here is what lets a late success callback see null.
             */
            override fun onFinish() {
                destroyTimer()
            }
        }
    }

    private fun destroyTimer() {
        println("TIMER DESTROY")
        // Calling this with no live timer only logs and leaves timer null.
        timer?.cancel()
        timer = null
    }
}
