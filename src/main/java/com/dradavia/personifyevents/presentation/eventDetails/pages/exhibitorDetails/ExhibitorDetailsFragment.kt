/*
 * Shows the details of one exhibitor, chosen by an id in the fragment arguments, using the
 * exhibitor, event and map states held in the shared store. Data is requested on attach, and the
 * view is redrawn on start, on configuration change, and whenever the exhibitor state notifies
 * subscribers between onStart and onStop. Each redraw builds fresh props whose callbacks turn taps
 * into dispatched actions: preference updates, map navigation, call and email routes, and URL
 * handling by the base class. All three states are looked up at construction, so the store must
 * already hold their reducers.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsWebContentFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.view.ExhibitorDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.view.ExhibitorDetailsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import com.dradavia.personifyevents.utils.structures.Point

import org.kodein.di.generic.instance

class ExhibitorDetailsFragment : EventDetailsWebContentFragment() {

    enum class BundleKey(val key: String) {
        ExhibitorId("ExhibitorId")
    }

    private val store: Store = ObjectFactory.serviceLocator!!.instance()
    /**
     * A missing reducer throws here, so the fragment cannot be constructed without these states
     * rather than carrying a null state.
     */
    private val exhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState() ?: throw Exception("can't find state")) as ExhibitorsState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState() ?: throw Exception("can't find state")) as EventDetailsState
    private val mapState = (store.reducers[MapState::class]?.obtainState() ?: throw Exception("can't find state")) as MapState
    //binded view
    private lateinit var exhibitorDetailsView: ExhibitorDetailsView

    // getters
    private val exhibitorId: Int?
        get() = arguments?.getInt(BundleKey.ExhibitorId.key)

    /**
     * Scans the loaded list on every access and returns the first exhibitor whose id matches, or
     * null when the list is not loaded yet or has no match.
     */
    private val selectedExhibitor: Exhibitor?
        get() {
            val items = exhibitorsState.exhibitors ?: return null

            items.forEach {
                if (it.id == exhibitorId) {
                    return it
                }
            }
            return null
        }

/**
 * Throws if the event id is not set yet; loadData reads it during onAttach, so the event id must
 * be known before this fragment attaches.
 */
private val eventId: Int
    get() = eventDetailsState.eventId!!

// custom lifecycle
override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this the fragment is not offered menu events, and the toolbar home tap below would
    // never arrive.
    setHasOptionsMenu(true)
}

override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
        // The toolbar's home button behaves like the system back button.
        android.R.id.home -> {
            rootActivity.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

}

override fun onAttach(context: Context) {
    super.onAttach(context)
    // Loading starts before any view exists; results reach the screen later through the state
    // subscription.
    loadData()
}

override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val root = inflater.inflate(R.layout.a_event_details_f_exhibitor_details, container, false)
    bindView(root)
    return root
}

override fun onStart() {
    super.onStart()
    // The matching unsubscribe in onStop means state changes only redraw the view while the
    // fragment is started.
    exhibitorsState.subscribe(::updateView)
    hideSearch()
    customizeAppBarLayout()

    // Redraws at once so data that was loaded before subscribing is shown without waiting for a
    // change.
    updateView()
}
override fun onStop() {
    super.onStop()
    exhibitorsState.unsubscribe(::updateView)
}

override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    updateView()
}

private fun bindView(root: View) {
    exhibitorDetailsView = root.findViewById(R.id.exhibitor_details_view)
    exhibitorDetailsView.bindView()
}

// hooks
private fun updateView(key: IStateKey? = null) {

    if (exhibitorsState.exhibitors != null) {
        // The title is only touched once the list is loaded; if the id matches no exhibitor, the
        // title is cleared to null.
        rootActivity.toolbar.title = selectedExhibitor?.exhibitorName
    }

    exhibitorDetailsView.applyProps(
            ExhibitorDetailsViewProps(
                    exhibitor = selectedExhibitor,
                    customizationColors = eventDetailsState.customization,
                    openMapPage = {
                        openMapPage()
                    },
                    toggleFavorite = {
                        toggleFavorite(it)
                    },
                    toggleVisited = {
                        toggleVisited(it)
                    },
                    openUrl = {
                        openUrl(it)
                    },
                    callToNumber = {
                        callToNumber(it)
                    },
                    sendEmail = {
                        sendEmail(it)
                    }
            )
    )
}

private fun customizeAppBarLayout() {
    // Removes the app bar shadow for this page.
    appBarLayout.elevation = 0f
}
// actions
private fun openMapPage() {
    val coords: Point<Float>? = getLocationMarkerCoords()

    // The map id may be null when no exhibitor is selected; marker coordinates are added only when
    // the helper finds a location.
    val bundle = bundleOf(MapDetailsFragment.BundleKey.MapId.key to selectedExhibitor?.mapId)
    if (coords != null) {
        bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerX.key, coords.x)
        bundle.putFloat(MapDetailsFragment.BundleKey.LocationMarkerY.key, coords.y)
    }

    rootActivity.activatePage(R.id.a_event_details_nav_map_details, bundle)
}

private fun toggleFavorite(exhibitor: Exhibitor) {
    // The selected exhibitor only gates the action; the flags come from the exhibitor passed in by
    // the view.
    if (selectedExhibitor != null) {
        // Null flags count as false, so an unset favorite becomes true while the visited flag is
        // kept as it is; a missing event id is sent as -1.
        val data = ExhibitorPref(eventId = eventDetailsState.eventId ?: -1,
                id = null,
                exhibitorId = exhibitor.id,
                isFavorite = !(exhibitor.isFavorite ?: false),
                isVisited = exhibitor.isVisited ?: false
        )
        ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE, data)
    }
}

private fun toggleVisited(exhibitor: Exhibitor) {
    if (selectedExhibitor != null) {
        // Mirrors toggleFavorite: flips visited and keeps favorite, e.g. favorite null and visited
        // true gives favorite false and visited false.
        val data = ExhibitorPref(eventId = eventDetailsState.eventId ?: -1,
                id = null,
                exhibitorId = exhibitor.id,
                isFavorite = exhibitor.isFavorite ?: false,
                isVisited = !(exhibitor.isVisited ?: false)
        )
        ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE, data)
    }
}

private fun loadData() {
    // Each fetch is emitted only when its data is absent, so reattaching reuses what the states
    // already hold.
    if (exhibitorsState.exhibitors == null) ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, eventId)
    if (mapState.mapObjects == null) ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS)
}

private fun openUrl(url: Uri?) {
    super.handleUrl(url)
}

private fun callToNumber(number: String?) {
    val uri = Uri.parse("tel:$number")
    // Without the phone permission this tap only requests it with request code 1 and places no
    // call; a later tap after granting emits the call route.
    if (ContextCompat.checkSelfPermission(DradaviaEvents.instance, Manifest.permission.CALL_PHONE)
            != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(rootActivity, arrayOf(Manifest.permission.CALL_PHONE), 1)
    }
    else {
        ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_CALL, uri)
    }
}

private fun sendEmail(email: String?) {
    // The address is sent to the email route as a mailto URI.
    val uri = Uri.parse("mailto:$email")
    ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_EMAIL, uri)
}

private fun getLocationMarkerCoords(): Point<Float>? {

    // Without an exhibitor id there is nothing to locate, so no marker is placed.
    val exhibitorId = exhibitorId ?: return null

    // Map objects that are not loaded yet are treated as an empty list and handed to the helper
    // unchanged.
    val pointers = mapState.mapObjects ?: listOf()

    return ExhibitorsHelper.getLocationMarkerCoords(exhibitorId, pointers)
}

}
