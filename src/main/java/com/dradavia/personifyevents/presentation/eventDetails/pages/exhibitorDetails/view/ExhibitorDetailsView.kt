/*
 * Shows one exhibitor's details from props. Each applyProps stores the props and hides the content
 * block while the exhibitor is null; otherwise it fills the texts, toggle states and colours.
 * Click listeners are set once in bindView and call back through the stored props. The last loaded
 * logo URL is remembered, so repeated props with the same logo start no new load.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.imageFetcher.IImageFetcherFactory
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.utils.ObjectFactory

import org.kodein.di.generic.instance

/**
 * One exhibitor: logo, name, booth, description, favourite and visited toggles, "show on map"
 * and its web, phone and email links (each hidden when empty). Nothing shows until the exhibitor
 * is known. bindView must run before applyProps.
 */
class ExhibitorDetailsView : LinearLayout, ICustomView<ExhibitorDetailsViewProps> {
    /**
     * Taken from the service locator at construction; the !! throws if the locator is not set when
     * this view is created.
     */
    private val fetcherFactory: IImageFetcherFactory = ObjectFactory.serviceLocator!!.instance()
    /**
     * Starts empty, so taps before the first applyProps find no exhibitor and do nothing.
     */
    private var props = ExhibitorDetailsViewProps()
    /**
     * URL of the logo last loaded, compared in applyProps; null both before any load and after an
     * exhibitor with no logo.
     */
    private var logoUrl: String? = null

    /**
     * Wraps everything shown for an exhibitor and is hidden while none is known.
     */
    private lateinit var content: View
    private lateinit var logo: ImageView
    private lateinit var name: TextView
    private lateinit var booth: TextView
    private lateinit var description: TextView
    private lateinit var favorite: ImageView
    private lateinit var visited: CheckBox
    private lateinit var showOnMap: Button
    private lateinit var website: TextView
    private lateinit var phone: TextView
    private lateinit var email: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_exhibitor_details_view, this)
    }

    override fun bindView() {
        content = findViewById(R.id.exhibitor_details_content)
        logo = findViewById(R.id.exhibitor_details_logo)
        name = findViewById(R.id.exhibitor_details_name)
        booth = findViewById(R.id.exhibitor_details_booth)
        description = findViewById(R.id.exhibitor_details_description)
        favorite = findViewById(R.id.exhibitor_details_favorite)
        visited = findViewById(R.id.exhibitor_details_visited)
        showOnMap = findViewById(R.id.exhibitor_details_show_on_map)
        website = findViewById(R.id.exhibitor_details_website)
        phone = findViewById(R.id.exhibitor_details_phone)
        email = findViewById(R.id.exhibitor_details_email)

        // Listeners read props at tap time, so the latest callbacks and exhibitor are used.
        favorite.setOnClickListener { props.exhibitor?.let { props.toggleFavorite?.invoke(it) } }
        // The checkbox flips its own checked state on tap; the next applyProps sets it again from
        // isVisited.
        visited.setOnClickListener { props.exhibitor?.let { props.toggleVisited?.invoke(it) } }
        showOnMap.setOnClickListener { props.openMapPage?.invoke() }
        // The website string is parsed to a Uri only at tap time; a null website makes the tap do
        // nothing.
        website.setOnClickListener { props.exhibitor?.website?.let { props.openUrl?.invoke(Uri.parse(it)) } }
        // Phone and email taps pass the raw strings on, and nothing happens when the field or its
        // callback is null.
        phone.setOnClickListener { props.exhibitor?.phone?.let { props.callToNumber?.invoke(it) } }
        email.setOnClickListener { props.exhibitor?.email?.let { props.sendEmail?.invoke(it) } }
    }

    override fun applyProps(newProps: ExhibitorDetailsViewProps) {
        props = newProps
        val exhibitor = newProps.exhibitor
        // Hides the whole block and stops, leaving the earlier texts in place but unseen.
        content.visibility = if (exhibitor == null) View.GONE else View.VISIBLE
        if (exhibitor == null) return

        // Theme colour from the event customization, else the app's indigo. It is used for the
        // favourite tint and the map button text.
        val themeColor = newProps.customizationColors?.themeColor
                ?: ContextCompat.getColor(context, R.color.primary_indigo_500)
        name.text = exhibitor.exhibitorName
        // The booth label is wrapped in the exhibitor_details_booth string; with no label the text
        // is null and the view is hidden.
        showText(booth, exhibitor.boothLabel?.let { context.getString(R.string.exhibitor_details_booth, it) })
        showText(description, exhibitor.description)
        showText(website, exhibitor.website)
        showText(phone, exhibitor.phone)
        showText(email, exhibitor.email)
        // isFavorite is compared with true, so null counts as not favourite and gets the grey
        // tint.
        favorite.isSelected = exhibitor.isFavorite == true
        favorite.setColorFilter(if (exhibitor.isFavorite == true) themeColor
                else ContextCompat.getColor(context, R.color.nav_drawer_item_icon_color_default))
        visited.isChecked = exhibitor.isVisited == true
        // The map button shows only when the exhibitor has a map id; its tap calls openMapPage,
        // which takes no argument.
        showOnMap.visibility = if (exhibitor.mapId != null) View.VISIBLE else View.GONE
        showOnMap.setTextColor(themeColor)

        // Loads the logo only when it changes, since every state change applies new props.
        if (exhibitor.logoUrl != logoUrl) {
            logoUrl = exhibitor.logoUrl
            // The logo view is shown before the load starts; the second lambda given to the
            // callback handler hides it again.
            logo.visibility = if (logoUrl == null) View.GONE else View.VISIBLE
            logoUrl?.let {
                fetcherFactory.fetcher.load(it)
                        .listener(fetcherFactory.getDrawableCallbackHandler({ }, { logo.visibility = View.GONE }))
                        .into(logo)
            }
        }
    }

    /**
     * Null becomes empty text. Null, empty or whitespace-only text hides the view, e.g. " " is set
     * but not shown.
     */
    private fun showText(view: TextView, text: String?) {
        view.text = text ?: ""
        view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
