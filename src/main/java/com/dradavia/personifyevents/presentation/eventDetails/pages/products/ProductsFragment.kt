/*
 * Lists the products of the shared ProductsState in a TextListView found in the page layout.
 * onAttach requests the products for the current event when none are loaded. onStart subscribes
 * updateView, hides search and renders once, and onStop unsubscribes it. Tapping a row activates
 * the product details page with the product's id under ProductDetailsFragment's ProductId key.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.products

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.products.ProductAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductsState
import com.dradavia.personifyevents.database.eventData.products.ProductItem
import com.dradavia.personifyevents.presentation.components.textList.TextListRow
import com.dradavia.personifyevents.presentation.components.textList.TextListView
import com.dradavia.personifyevents.presentation.components.textList.TextListViewProps
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.ProductDetailsFragment
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store

import org.kodein.di.generic.instance

/**
 * The event's products; a tap opens the product's details.
 */
class ProductsFragment : EventDetailsBaseFragment() {
    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    /**
     * Both states are looked up when the fragment is constructed; a missing reducer throws there,
     * not at first use.
     */
    private val productsState = (store.reducers[ProductsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as ProductsState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState

    private lateinit var listView: TextListView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The request carries the event id as it is at attach time; an empty but non-null list
        // counts as loaded and is not requested again.
        if (productsState.products == null) ActionDispatcher.emit(ProductAction.OBTAIN_PRODUCTS, eventDetailsState.eventId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.a_event_details_f_products, container, false)
        // bindView must run before updateView calls applyProps on the list.
        listView = root.findViewById<TextListView>(R.id.a_event_details_f_products_list).apply { bindView() }
        return root
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unsubscribe in onStop, so notifications reach the list only between
        // onStart and onStop.
        productsState.subscribe(::updateView)
        hideSearch()
        updateView()
    }

    override fun onStop() {
        super.onStop()
        productsState.unsubscribe(::updateView)
    }

    private fun updateView(key: IStateKey? = null) {
        // Each row's click lambda captures its own product; a null products list is passed on as
        // null rows.
        listView.applyProps(TextListViewProps(
            rows = productsState.products?.map { TextListRow(it.name, it.description) { navigateToDetails(it) } },
            emptyTitle = getString(R.string.products_empty)
        ))
    }

    private fun navigateToDetails(product: ProductItem) {
        rootActivity.activatePage(R.id.a_event_details_nav_product_details, bundleOf(ProductDetailsFragment.BundleKey.ProductId.key to product.productId))
    }
}
