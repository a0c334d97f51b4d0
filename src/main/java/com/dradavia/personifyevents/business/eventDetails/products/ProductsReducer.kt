/*
 * Puts the loaded products into ProductsState and resets them to null when the event context is
 * cleaned. Other actions leave the state as it is.
 */
package com.dradavia.personifyevents.business.eventDetails.products

import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class ProductsReducer(initialState: ProductsState) : Reducer<ProductsState>(initialState) {
    /**
     * Covers the erased List<ProductItem> cast, which checks only for a List or null at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?): State {
        return when (action) {
            ProductAction.OBTAIN_PRODUCTS_SUCCESS -> state.apply { products = data as List<ProductItem>? }
            // Null marks the products as not loaded, so the previous event's list is not kept.
            EventDetailsAction.CLEAN_EVENT_CONTEXT -> state.apply { products = null }
            else -> state
        }
    }
}
