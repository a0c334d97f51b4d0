package com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.view

import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.presentation.Props

/**
 * A null product (not loaded or not found) leaves the page empty without links.
 */
data class ProductDetailsViewProps(
    val product: ProductItem? = null,
    val onExhibitorClick: () -> Unit = {},
    val onMapClick: () -> Unit = {}
) : Props()
