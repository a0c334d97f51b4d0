package com.dradavia.personifyevents.presentation.eventDetails.pages.loading

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.business.analytics.ActivityKey
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.Category
import com.dradavia.personifyevents.business.eventDetail.EventDetailAction
import com.dradavia.personifyevents.business.eventDetail.EventDetailState
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

class EventDetailsLoadingFragment : EventDetailsBaseFragment() {

    private val store: Store =
            ObjectFactory.serviceLocator!!.dkodein.instance()
    private val eventState: EventDetailState = store.getState()

    private val maxLoadingTimeMs = 6000L
    private val showSplashImgTimeMs = 3000L
    private var timer: CountDownTimer? = null

    private val fetcherFactory: IImageFetcherFactory = ObjectFactory.serviceLocator!!.dkodein.instance()
    private val fetcher = fetcherFactory.fetcher

    private lateinit var splashImage: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.a_event_details_f_loading, container, false)
        bindView(view)
        return view
    }

    private fun bindView(root: View) {
        splashImage = root.findViewById(R.id.a_event_details_f_loading_splash_img)
    }

    override fun onStart() {
        super.onStart()
        // The subscription is made before the obtain action is dispatched, so the state update it
        // triggers reaches startLoadingSplash.
        eventState.subscribe(::startLoadingSplash)
        ActionDispatcher.emitSync(EventDetailAction.EVENT_DETAIL_OBTAIN, rootActivity.eventId)
    }

    override fun onStop() {
        super.onStop()
        // The same function reference is removed on stop, so a stopped fragment no longer reacts
        // to event detail updates.
        eventState.unsubscribe(::startLoadingSplash)
        // onStart asks for the event detail again, which starts a new timer.
        destroyTimer()
    }

    // Таймер на 6 секунд ограничивает общее время загрузки сплеш-скрина.
    // Если сплеш-скрин загрузился, таймер заменяется 3-секундным на время его показа.
    // По окончании любого из таймеров открывается страница по умолчанию.
    fun startLoadingSplash(key: IStateKey? = null) {
        eventState.eventDetail?.let {
            // If data, records or the name is null, or records is empty, an empty name is still
            // passed on. The request then goes out and the timeout still applies.
            loadSplash(it.data?.records?.firstOrNull()?.splashImageName ?: "")
        }
    }

    private fun loadSplash(splashImageName: String) {
        // The timer starts before the fetch, replacing any earlier one. The failure callback is
        // empty, so if the image never loads, the 6-second timer alone moves on to the default page.
        destroyTimer()
        timer = createTimer(maxLoadingTimeMs)
        timer?.start()
        println("TIMER START")
        val listener = fetcherFactory.getDrawableCallbackHandler({
            // The 6-second timer is replaced only while it is still held (a finished timer clears
            // the field), so a successful load starts the 3-second display period instead. The
            // first timer is cancelled, so it cannot also call setDefaultPage.
            if (timer != null) {
                destroyTimer()
                timer = createTimer(showSplashImgTimeMs)
                timer?.start()
                println("TIMER ON SUCCESS START")
                sendAnalyticsForSplash()
            }
        }, {})
        fetcher
                .load(buildSplashUrl(splashImageName))
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(listener).into(splashImage)
    }

    private fun sendAnalyticsForSplash() {
        ActionDispatcher.emit(
                AnalyticsAction.TRACK_EVENT,
                AnalyticEvent(
                        ActivityKey.LOAD,
                        "",
                        Category.SPLASH_SCREEN,
                        Category.SPLASH_SCREEN,
                        "",
                        "",
                        ""))
    }

    private fun buildSplashUrl(splashImageName: String): GlideUrl =
            GlideUrl(ApiUrlBuilder.getSplash(rootActivity.eventId, splashImageName)
            )

    private fun createTimer(milliseconds: Long): CountDownTimer {
        // Ticks come once per second and only log. onFinish is what moves to the default page.
        return object : CountDownTimer(milliseconds, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                println("TIMER ON TICK $millisUntilFinished")
            }

            override fun onFinish() {
                println("TIMER SHOW EVENTS LIST")
                timer = null
                rootActivity.setDefaultPage()
            }
        }
    }

    private fun destroyTimer() {
        println("TIMER DESTROY")
        // The old timer is cancelled before being dropped. Otherwise it would still fire onFinish
        // and switch the page early.
        timer?.cancel()
        timer = null
    }
}
