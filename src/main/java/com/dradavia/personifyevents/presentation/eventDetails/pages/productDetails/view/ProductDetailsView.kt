/*
 * Inflates its layout into itself at construction but finds the child views only in bindView, so
 * bindView must be called before applyProps or the lateinit fields throw. applyProps stores the
 * props, fills the name and description, and hides both link buttons while the product is null.
 * The click listeners, set once in bindView, call whichever props are stored at tap time.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

/**
 * The product's name and description, with links to its exhibitor and to the booth on the map.
 */
class ProductDetailsView : ScrollView, ICustomView<ProductDetailsViewProps> {
    private lateinit var name: TextView
    private lateinit var description: TextView
    private lateinit var exhibitorLink: Button
    private lateinit var mapLink: Button
    /**
     * Defaults to empty props, so a tap before the first applyProps calls the no-op default
     * callbacks.
     */
    private var props = ProductDetailsViewProps()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_product_details_content, this)
    }

    override fun bindView() {
        name = findViewById(R.id.a_event_details_f_product_details_name)
        description = findViewById(R.id.a_event_details_f_product_details_description)
        exhibitorLink = findViewById(R.id.a_event_details_f_product_details_exhibitor_link)
        mapLink = findViewById(R.id.a_event_details_f_product_details_map_link)
        // The listeners read the latest props when tapped.
        exhibitorLink.setOnClickListener { props.onExhibitorClick() }
        mapLink.setOnClickListener { props.onMapClick() }
    }

    override fun applyProps(newProps: ProductDetailsViewProps) {
        props = newProps
        val product = newProps.product
        name.text = product?.name ?: ""
        description.text = product?.description ?: ""
        // GONE rather than INVISIBLE, so the hidden buttons take no room.
        val links = if (product == null) View.GONE else View.VISIBLE
        exhibitorLink.visibility = links
        mapLink.visibility = links
    }
}
