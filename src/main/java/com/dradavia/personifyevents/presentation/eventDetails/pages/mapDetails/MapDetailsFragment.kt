/*
 * Shows one event map, chosen by the map id in the fragment arguments, with exhibitor objects
 * placed on it. Map, map-object and exhibitor data come from a shared redux store. onAttach
 * requests any data that is missing. onStart renders once and then re-renders on every change to
 * map or exhibitor state until onStop. Each render builds fresh MapDetailsViewProps from those
 * states and the event settings, and tapping a 2D object opens that exhibitor's details page.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapsViewHelper
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import com.dradavia.personifyevents.utils.structures.Point
import org.kodein.di.generic.instance

class MapDetailsFragment : EventDetailsBaseFragment() {
    /**
     * Argument keys that callers put in the fragment's Bundle; the two marker keys hold float map
     * coordinates.
     */
    enum class BundleKey(val key: String) {
        MapId("MapId"),
        LocationMarkerX("LocationMarkerX"),
        LocationMarkerY("LocationMarkerY")
    }

    /**
     * The store and states are resolved when the fragment is constructed. ObjectFactory.serviceLocator and the
     * reducers for map, event details and exhibitors must already be registered, and a missing
     * reducer throws here.
     */
    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    private val mapState = (store.reducers[MapState::class]?.obtainState()
            ?: throw Exception("can't find state")) as MapState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
            ?: throw Exception("can't find state")) as EventDetailsState
    private val exhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState()
            ?: throw Exception("can't find state")) as ExhibitorsState

    private lateinit var mapDetailsView: MapDetailsView

    /**
     * Bundle.getInt yields 0 for a missing key and null only when there are no arguments; a null
     * id never matches any map.
     */
    private fun getMapId() = arguments?.getInt(BundleKey.MapId.key)
    private fun getSelectedExhibitorId() = arguments?.getInt(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key)
    private fun getSelectedMap() = mapState.maps?.firstOrNull { it.id == getMapId() }
    private fun getDbGuid() = eventDetailsState.getSetting(EventSettingType.DbGuid)
    private fun getEventId() = eventDetailsState.eventId!!
    private fun getLocationMarkerX() = arguments?.getFloat(BundleKey.LocationMarkerX.key)
    private fun getLocationMarkerY() = arguments?.getFloat(BundleKey.LocationMarkerY.key)

//region main fragment events
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the toolbar home button never reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            rootActivity.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Loading starts at attach, before the view exists; results are drawn through the
        // subscriptions made in onStart.
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.a_event_details_f_map_details, container, false)

        bindView(root)

        return root
    }

    override fun onStart() {
        super.onStart()

        hideSearch()
        // Renders once now from whatever state is already loaded, then subscribes so that later
        // map or exhibitor changes re-render the page.
        updateView()
        mapState.subscribe(::updateView)
        exhibitorsState.subscribe(::updateView)

    }

    override fun onStop() {
        super.onStop()

        // Mirrors the subscriptions made in onStart, so a stopped fragment is not redrawn.
        mapState.unsubscribe(::updateView)
        exhibitorsState.unsubscribe(::updateView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateView()
    }
//endregion

//region functional
    private fun bindView(root: View) {
        // Placeholder title, shown until updateView finds the selected map and replaces it with
        // the map's name.
        rootActivity.toolbar.title = "Maps"
        mapDetailsView = root.findViewById(R.id.a_event_details_f_map_details_view)
        mapDetailsView.bindView()
    }

    /**
     * The key parameter only matches the subscriber signature and is ignored. Nothing is drawn
     * until maps are loaded and one of them matches the argument id.
     */
    internal fun updateView(key: IStateKey? = null) {
        val selectedMap = getSelectedMap()

        if (selectedMap != null) {
            rootActivity.toolbar.title = selectedMap.name

            mapDetailsView.applyProps(
                    props = MapDetailsViewProps(
                            map = selectedMap,
                            mapUrl = MapsViewHelper.buildMapUrl(selectedMap, getDbGuid()),
                            initialLocationCoords = getLocationMarkerCoords(),
                            mapObjectModels = MapsViewHelper.buildMapObjectModels(selectedMap.id, mapState.mapObjects, exhibitorsState.exhibitors),
                            primaryColor = eventDetailsState.customization.themeColor ?: ContextCompat.getColor(rootActivity, R.color.primary_indigo_500),
                            primaryTextColor = eventDetailsState.customization.titleColor ?: ContextCompat.getColor(rootActivity, R.color.background_white_100),
                            map2dObjectSelected = { navigateToExhibitorDetails(it) }
                    )
            )
        }
    }

    private fun loadData() {
        // Each dataset is requested only while its state is still null, so revisiting the page
        // reuses data that is already loaded.
        if (mapState.maps == null) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAPS)
        }
        if (mapState.mapObjects == null) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS)
        }
        if (exhibitorsState.exhibitors == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, getEventId())
        }
    }

    internal fun navigateToExhibitorDetails(id: Int) {
        // The exhibitor id is passed under ExhibitorDetailsFragment's own bundle key.
        val bundle = bundleOf(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to id)
        rootActivity.activatePage(R.id.a_event_details_nav_exhibitor_details, bundle)
    }

    private fun getLocationMarkerCoords(): Point<Float>? {
        val x = getLocationMarkerX()
        val y = getLocationMarkerY()

        // A coordinate of exactly 0 is treated as absent, because getFloat returns 0f for a
        // missing key. For example, x = 120.5 with y = 0 gives no marker, while x = 120.5 with y =
        // 40 gives Point(120.5, 40).
        return if (x == 0f || y == 0f) {
            null
        } else {
            Point(x!!, y!!)
        }
    }
//endregion

}
