/*
 * Custom header view that shows a rotating ad banner and an optional rounded logo, both loaded
 * through a Glide RequestManager resolved from the service locator. Every constructor inflates
 * c_nav_header into this layout, and bindView must then look up the two image views before
 * applyProps runs. applyProps stores the props, then starts or stops the banner loop and loads the
 * logo when a URL is given. The loop is a GlobalScope coroutine that posts each banner switch to
 * the main thread and waits the rotate time between switches, checking the adStarted flag on every
 * pass.
 */
package com.dradavia.personifyevents.presentation.components.navHeader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ad.model.AdBanner
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.Executor
import com.dradavia.personifyevents.utils.ObjectFactory

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

class NavHeader : LinearLayout, ICustomView<NavHeaderProps> {
    /**
     * Replaced on each applyProps; banner click listeners read props only when tapped, so a tap
     * reaches the latest onBannerTap.
     */
    private var props = NavHeaderProps()
    /**
     * adImg and logoImg are lateinit, so loading the ad or logo before this runs throws.
     */
    override fun bindView() {
        adImg = findViewById(R.id.a_event_details_nav_content_ad_img)
        logoImg = findViewById((R.id.a_event_details_nav_content_logo_img))
    }

    override fun applyProps(newProps: NavHeaderProps) {
        props = newProps
        val ad = newProps.ad
        // Both a null ad and an empty banner list stop the rotation.
        if (ad?.adList.isNullOrEmpty()) {
            stopAd()
        } else {
            // Converts seconds to milliseconds, defaulting to 3 when adRotateTime is null: null
            // gives 3000 ms, 5 gives 5000 ms.
            val adDuration = (ad?.adRotateTime ?: 3).toLong() * 1000
            startAd(adDuration, ad?.adList ?: listOf())
        }
        // A null logoUrl leaves the logo view exactly as it was.
        props.logoUrl?.let {
            loadLogo(it)
        }
    }

    /**
     * Set by startAd and cleared by stopAd; the loop only exits when it next checks this flag,
     * after its current delay.
     */
    private var adStarted = false
    private var adJob: Job? = null
    /**
     * Resolved at construction, so creating the view throws if serviceLocator is null.
     */
    private val fetcherFactory: IImageFetcherFactory = ObjectFactory.serviceLocator!!.instance()
    private val fetcher: RequestManager = fetcherFactory.fetcher

    private lateinit var adImg: ImageView
    private lateinit var logoImg: ImageView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.c_nav_header, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.c_nav_header, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.c_nav_header, this)
    }

    private fun loadLogo(logoUrl: GlideUrl) {
        val loadLogoListener = fetcherFactory.getDrawableCallbackHandler({ }, {
            logoImg.visibility = View.GONE
        })

        fetcher.load(logoUrl)
            .apply(
                RequestOptions.fitCenterTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .listener(loadLogoListener)
            .transform(FitCenter(), RoundedCorners(40))
            .into(logoImg)

        // Shown as soon as the load is queued; the handler's second callback can hide it again
        // later.
        logoImg.visibility = View.VISIBLE
    }

    private fun startAd(duration: Long, banners: List<AdBanner>) {
        // Calling applyProps again while a loop is running cancels that loop before the new one
        // starts.
        adStarted = true
        adJob?.cancel()
        // Walks the list by index modulo its size: with 3 banners, idx 0, 1, 2, 3 shows banners 0,
        // 1, 2, 0.
        adJob = GlobalScope.launch {
            var idx = 0
            while (adStarted) {
                // The coroutine is not bound to the main thread, so all view changes are posted
                // there.
                Executor.doInMainThread {
                    val banner = banners[idx % banners.size]
                    loadAdImg(banner)
                    adImg.setOnClickListener {
                        props.onBannerTap?.invoke(banner)
                    }
                    // Marks the banner kind on the view: a non-blank externalUrl wins over a
                    // boothId, and a banner with neither gets an empty tag.
                    adImg.tag = if (banner.externalUrl?.isNotBlank() == true)
                        "externalAdUrl"
                    else if (banner.boothId != null)
                        "internalAdUrl"
                    else ""
                }
                idx++
                delay(duration)
            }
        }
    }

    private fun stopAd() {
        adStarted = false
    }

    /**
     * Loads the same way as the logo but with no corner rounding, and hides the ad view through
     * the handler's second callback.
     */
    private fun loadAdImg(banner: AdBanner) {
        val loadAdImgListener = fetcherFactory.getDrawableCallbackHandler({ }, {
            adImg.visibility = View.GONE
        })

        fetcher.load(banner.bannerUrl)
            .apply(
                RequestOptions.fitCenterTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .listener(loadAdImgListener)
            .into(adImg)

        adImg.visibility = View.VISIBLE
    }
}
