/*
 * Renders one map booth as a RelativeLayout that shows either its logo or its title, depending on
 * whether the logo loads. bindView must run before applyProps, because both use the
 * late-initialized child views and gesture detector. Container touches go to props.onTouch and
 * then to the detector, whose tap callbacks report the booth id. applyProps redraws only when the
 * props change.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.ObjectFactory

import org.kodein.di.generic.instance

class BoothView : RelativeLayout, ICustomView<BoothViewProps> {

    /**
     * Resolved from the global service locator during construction, so the locator must be set
     * before any BoothView is created.
     */
    private val fetcherFactory: IImageFetcherFactory = ObjectFactory.serviceLocator!!.instance()
    private val fetcher = fetcherFactory.fetcher

    private lateinit var logo: ImageView
    private lateinit var title: TextView
    private lateinit var container: RelativeLayout

    private var props = BoothViewProps()

    private lateinit var gestureDetector: GestureDetector

    /**
     * Runs in each of the three constructors after the superclass call, attaching the inflated
     * layout as this view's children.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.a_event_details_f_map_details_booth_view, this)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun bindView() {
        container = findViewById(R.id.booth_container)
        container.setOnTouchListener { view, event -> onTouch(view, event) }
        gestureDetector = GestureDetector(getContext(), object: GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
            }

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                // Double tap (on the second tap's up) and confirmed single tap both select the
                // booth; boothId must be set in props, or these calls throw.
                if (e.actionMasked == MotionEvent.ACTION_UP) props.onBoothSelected?.invoke(props.boothId!!)
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                return true
            }

            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                props.onBoothSelected?.invoke(props.boothId!!)
                return true
            }
        })
        logo = findViewById(R.id.booth_image)
        title = findViewById(R.id.booth_label)
    }

    override fun applyProps(newProps: BoothViewProps) {
        // Data class equality compares the lambdas by reference, so props rebuilt with new lambda
        // instances redraw even when every other field is unchanged.
        if(props != newProps) {
            props = newProps
            title.text = props.title
            title.tag = "textViewTag_${props.boothId}"
            logo.tag = "logoViewTag_${props.boothId}"
            // Starts with the empty marker and is replaced below when the booth is a favorite, so
            // a favorite booth 7 ends up tagged favoriteViewTag_7_filled.
            container.tag = "favoriteViewTag_${props.boothId}_empty"

            // With an empty URL no load starts, so the logo and title visibilities stay as
            // previously set.
            if(props.logoUrl.isNotEmpty()) {
                loadLogo(props.logoUrl)
            }
            if (props.isFavorite) {
                container.background = ContextCompat.getDrawable(context, R.drawable.map_booth_favorite_border)
                container.tag = "favoriteViewTag_${props.boothId}_filled"
            } else container.background = null
        }
    }

    private fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        props.onTouch?.invoke(view, motionEvent)
        // The result of props.onTouch is ignored; the detector returns true on down because onDown
        // does, which keeps the rest of the gesture coming to this listener.
        return gestureDetector.onTouchEvent(motionEvent)
    }

    private fun loadLogo(logoUrl: String) {
        val loadFailed = fun(e: Exception?) {
            logo.visibility = View.GONE
            title.visibility = View.VISIBLE
        }

        val loadCompleted = fun() {
            title.visibility = View.GONE
            logo.visibility = View.VISIBLE
        }

        // On success only the logo stays visible, and on failure only the title;
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
        fetcher
                .load(logoUrl)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(fetcherFactory.getDrawableCallbackHandler(loadCompleted, loadFailed))
                .into(logo)
    }
}
