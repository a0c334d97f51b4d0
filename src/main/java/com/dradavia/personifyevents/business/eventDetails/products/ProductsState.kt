/*
 * Observable holder for the event's products, written by ProductsReducer.
 */
package com.dradavia.personifyevents.business.eventDetails.products

import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.utils.redux.State
import kotlin.properties.Delegates

/**
 * The event's products; null until loaded.
 */
class ProductsState(initProducts: List<ProductItem>? = null) : State() {
    /**
     * Every assignment calls notify(), including the reset to null.
     */
    var products: List<ProductItem>? by Delegates.observable(initProducts) { _, _, _ -> notify() }
}
