/*
 * Renders one speaker's details. init inflates the layout, bindView finds the child views, and
 * applyProps fills them, so bindView has to run before the first applyProps. Each text field is
 * hidden when its value is null or blank. The HTML detail is converted to styled text first. The
 * photo is fetched through the injected image fetcher, using the open event id read from the
 * store, and is skipped when it is the same image name as the last one loaded.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.SpeakersViewHelper
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.Store

import org.kodein.di.generic.instance

/**
 * The speaker's photo, full name, title, company, profile and detail text (HTML).
 */
class SpeakerDetailsView(context: Context) : ScrollView(context), ICustomView<SpeakerDetailsViewProps> {
    /**
     * Both dependencies are resolved from the service locator when the view is constructed.
     */
    private val fetcherFactory: IImageFetcherFactory = ObjectFactory.serviceLocator!!.instance()
    private val store: Store = ObjectFactory.serviceLocator!!.instance()

    private lateinit var photo: ImageView
    private lateinit var name: TextView
    private lateinit var title: TextView
    private lateinit var company: TextView
    private lateinit var profile: TextView
    private lateinit var detail: TextView
    private var shownPhoto: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_speaker_details_view, this)
    }

    override fun bindView() {
        photo = findViewById(R.id.a_event_details_f_speaker_details_photo)
        name = findViewById(R.id.a_event_details_f_speaker_details_name)
        title = findViewById(R.id.a_event_details_f_speaker_details_title)
        company = findViewById(R.id.a_event_details_f_speaker_details_company)
        profile = findViewById(R.id.a_event_details_f_speaker_details_profile)
        detail = findViewById(R.id.a_event_details_f_speaker_details_detail)
    }

    override fun applyProps(newProps: SpeakerDetailsViewProps) {
        val speaker = newProps.speaker?.speaker
        name.text = SpeakersViewHelper.getSpeakerFullName(speaker)
        showText(title, speaker?.title)
        showText(company, speaker?.company)
        showText(profile, speaker?.profile)
        // trim removes leading and trailing whitespace left by the HTML conversion, so detail HTML
        // that holds only whitespace hides the field.
        showText(detail, speaker?.detailHtml?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).trim() })
        showPhoto(speaker?.imgUrl?.takeIf { it.isNotBlank() })
    }

    private fun showText(view: TextView, text: CharSequence?) {
        // The text is reset to "" even when hidden, so a previous speaker's value does not linger
        // in the view.
        view.text = text ?: ""
        view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    /**
     * The image is fetched from the open event's images only when it changes.
     */
    private fun showPhoto(imageName: String?) {
        // Visibility is set before the early return, so a missing image always hides the photo.
        photo.visibility = if (imageName == null) View.GONE else View.VISIBLE
        val eventId = (store.reducers[EventDetailsState::class]?.obtainState() as? EventDetailsState)?.eventId
        // With no event id nothing is loaded and shownPhoto is left unchanged, so a later call can
        // still load the image. shownPhoto is not cleared when the image goes away, so the same
        // name coming back only shows the view again and does not refetch it.
        if (imageName == null || eventId == null || imageName == shownPhoto) return
        shownPhoto = imageName
        fetcherFactory.fetcher.load(ApiUrlBuilder.getEventImgUrl(eventId, imageName)).into(photo)
    }
}
