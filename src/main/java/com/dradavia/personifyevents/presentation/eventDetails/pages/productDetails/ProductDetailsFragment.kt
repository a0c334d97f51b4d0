/*
 * Shows the product chosen by the ProductId argument and links to its exhibitor's details and to
 * that exhibitor's location on a map. On attach it requests products, exhibitors and map objects
 * for the current event, each only if not yet loaded. Between onStart and onStop it re-renders on
 * product state changes. Exhibitor and map data are read only when a navigation callback fires.
 * The toolbar home button acts as back.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.business.eventDetails.products.ProductAction
import com.dradavia.personifyevents.business.eventDetails.products.ProductsState
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.view.ProductDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.productDetails.view.ProductDetailsViewProps
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import com.dradavia.personifyevents.utils.structures.Point
import org.kodein.di.generic.instance


class ProductDetailsFragment : EventDetailsBaseFragment() {
    private lateinit var productDetailsView: ProductDetailsView

    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    /**
     * All four states are resolved at construction. A missing reducer throws an Exception and a
     * state of another type fails the cast.
     */
    private val productsState = (store.reducers[ProductsState::class]?.obtainState() ?: throw Exception("can't find state")) as ProductsState
    private val exhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState() ?: throw Exception("can't find state")) as ExhibitorsState
    private val mapState = (store.reducers[MapState::class]?.obtainState() ?: throw Exception("can't find state")) as MapState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState() ?: throw Exception("can't find state")) as EventDetailsState

    /**
     * Bundle.getInt returns 0 when the key is absent, so a missing argument looks for productId 0.
     * This is null only when there are no arguments at all.
     */
    private val productId get() = arguments?.getInt(BundleKey.ProductId.key)
    private val selectedProduct get() = productsState.products?.find { productItem -> productItem.productId == this.productId }
    /**
     * The !! throws if no event is selected. Because loadData reads this in onAttach, an event id
     * must be in EventDetailsState before this fragment is attached.
     */
    private val eventId get() = eventDetailsState.eventId!!

    enum class BundleKey(val key: String) { ProductId("ProductId")}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onOptionsItemSelected is not invoked for the toolbar home button.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            rootActivity.onBackPressed()

            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.a_event_details_f_product_details, container, false)

        bindView(view)

        return view
    }

    override fun onStart() {
        super.onStart()

        // Only product state is observed. Exhibitor and map changes do not trigger a re-render,
        // but both navigation callbacks read those lists at tap time, so they use whatever has
        // loaded by then.
        productsState.subscribe(this::updateView)
        hideSearch()
        updateView()
    }

    override fun onStop() {
        super.onStop()

        productsState.unsubscribe(this::updateView)
    }

    private fun bindView(root: View) {
        // The title is set once per view creation, not on each state update.
        rootActivity.toolbar.setTitle(getString(R.string.product_details_title))

        productDetailsView = root.findViewById(R.id.a_event_details_f_product_details_view)
        productDetailsView.bindView()
    }

    private fun updateView(key: IStateKey? = null) {
        productDetailsView.applyProps(ProductDetailsViewProps(selectedProduct, this::navigateToExhibitorDetails, this::navigateToMapDetails))
    }

    private fun loadData() {
        // The three requests are independent and all use the same eventId. An empty list counts as
        // loaded and is not fetched again.
        if (productsState.products == null) {
            ActionDispatcher.emit(ProductAction.OBTAIN_PRODUCTS, eventId)
        }

        if (exhibitorsState.exhibitors == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, eventId)
        }

        if (mapState.mapObjects == null) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS, eventId)
        }
    }

    private fun navigateToMapDetails() {
        // The product's boothId and the current exhibitor list are handed to ExhibitorsHelper to
        // find the exhibitor. If products or exhibitors have not loaded yet, exhibitor may be
        // null.
        val exhibitor = ExhibitorsHelper.getExhibitor(selectedProduct?.boothId, exhibitorsState.exhibitors)
        // Marker coordinates are looked up only when an exhibitor with an id was found.
        val locationMarkerCoords = exhibitor?.id?.let { getLocationMarkerCoords(it) }

        // If no exhibitor was found, MapId is stored as null.
        val bundle = bundleOf(
                MapDetailsFragment.BundleKey.MapId.key to exhibitor?.mapId
        )

        // The marker keys are written only when coordinates exist. Otherwise the map page receives
        // only the map id.
        if (locationMarkerCoords != null) {
            bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key, locationMarkerCoords.x)
            bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key, locationMarkerCoords.y)
        }

        rootActivity.activatePage(R.id.a_event_details_nav_map_details, bundle)
    }

    private fun getLocationMarkerCoords(exhibitorId: Int): Point<Float>? {
        // Before map objects have loaded, an empty list is passed instead of null.
        return ExhibitorsHelper.getLocationMarkerCoords(exhibitorId, mapState.mapObjects.orEmpty())
    }

    private fun navigateToExhibitorDetails() {
        // The boothId is used directly as the exhibitor id. It is null when no product matches,
        // and is then stored as null in the bundle.
        val exhibitorId = selectedProduct?.boothId

        val bundle = bundleOf(
                ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to exhibitorId
        )

        rootActivity.activatePage(R.id.a_event_details_nav_exhibitor_details, bundle)
    }
}
