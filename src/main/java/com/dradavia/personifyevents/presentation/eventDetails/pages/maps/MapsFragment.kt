/*
 * Shows an event's floor maps. It reads three shared states out of the redux Store when the
 * fragment is constructed. When attached, it asks for any data still missing. While started, it
 * redraws whenever map or exhibitor state changes. updateView picks a list of maps or a single
 * map's details, depending on how many maps there are. A tap in the list logs analytics and opens
 * the map details page, and a tap on an exhibitor in the details view opens that exhibitor's page.
 * The subscriptions made in onStart are undone in onStop, so updateView is only called back while
 * the fragment is started.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.maps

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.analytics.ActivityKey
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.Category
import com.dradavia.personifyevents.business.analytics.Parameter
import com.dradavia.personifyevents.business.analytics.detail
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.maps.MapAction
import com.dradavia.personifyevents.business.eventDetails.maps.MapState
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.MapDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapDetailsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapsViewHelper
import com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view.MapsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view.MapsViewProps
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance


class MapsFragment : EventDetailsBaseFragment() {
    /**
     * Resolved from the service locator when the fragment is constructed, so ObjectFactory.serviceLocator must
     * already be set or the !! throws.
     */
    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    private val mapState: MapState
    private val eventDetailsState: EventDetailsState
    private val exhibitorsState: ExhibitorsState
    private lateinit var mapsView: MapsView
    private lateinit var mapDetailsView: MapDetailsView

    /**
     * Read only when the single-map details view builds its map URL.
     */
    private val dbGuid: String? get() = eventDetailsState.getSetting(EventSettingType.DbGuid)
    /**
     * The !! throws if EventDetailsState has no event id, but loadData reads this only when
     * exhibitors still have to be fetched.
     */
    private val eventId: Int
        get() = eventDetailsState.eventId!!

    /**
     * Runs after the store initializer because property initializers and init blocks run in
     * declaration order. A reducer missing for any of the three state classes makes construction
     * throw.
     */
    init {
        mapState = (store.reducers[MapState::class]?.obtainState()
            ?: throw Exception("can't find state")) as MapState
        eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
            ?: throw Exception("can't find state")) as EventDetailsState
        exhibitorsState = (store.reducers[ExhibitorsState::class]?.obtainState()
            ?: throw Exception("can't find state")) as ExhibitorsState
    }

    /**
     * Requests go out before any view exists. Since each emit depends on its data being null,
     * reattaching with cached data sends nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.a_event_details_f_maps, container, false)
        bindView(rootView)
        return rootView
    }

    /**
     * Draws the current state once before subscribing, so the screen is filled even if no change
     * ever arrives.
     */
    override fun onStart() {
        super.onStart()
        hideSearch()
        updateView()
        mapState.subscribe(::updateView)
        exhibitorsState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        mapState.unsubscribe(::updateView)
        exhibitorsState.unsubscribe(::updateView)
    }

    /**
     * Redraws with the same state so both views and the toolbar title match the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateView()
    }

    private fun bindView(root: View) {
        mapsView = root.findViewById(R.id.a_event_details_f_maps_view)
        mapsView.bindView()

        mapDetailsView = root.findViewById(R.id.a_event_details_f_map_details_view)
        mapDetailsView.bindView()
    }

    /**
     * key is not read. Example: maps null or 3 maps gives the list, and exactly 1 map gives the
     * details. An empty list matches neither branch and leaves both views as they were.
     */
    fun updateView(key: IStateKey? = null) {
        // The elvis binds tighter than the comparison, so this reads as (size ?: 0) > 1.
        if (mapState.maps == null || mapState.maps?.size ?: 0 > 1) {
            showList()
            return
        }

        if (mapState.maps != null && mapState.maps?.size == 1) {
            showDetails()
        }
    }

    private fun showList() {
        mapDetailsView.visibility = View.GONE
        mapsView.visibility = View.VISIBLE

        rootActivity.toolbar.title = "Maps"

        // The click callback gets the tapped map's id, which goes under MapDetailsFragment's MapId
        // key so that page can read it.
        mapsView.applyProps(MapsViewProps(mapState.maps) {
            sendAnalytics(it)
            val args = bundleOf(MapDetailsFragment.BundleKey.MapId.key to it)
            rootActivity.activatePage(R.id.a_event_details_nav_map_details, args)
        })
    }

    /**
     * Emits a TRACK_EVENT action with a Floorplan "Load" event, carrying the map id both as a
     * string and as the MapID detail.
     */
    private fun sendAnalytics(mapId: Int) {
        ActionDispatcher.emit(
            AnalyticsAction.TRACK_EVENT,
            AnalyticEvent(
                ActivityKey.LOAD,
                mapId.toString(),
                Category.FLOOR_PLAN,
                detail(Category.FLOOR_PLAN, Parameter.MAP_ID, mapId)
            )
        )
    }

    private fun showDetails() {
        mapsView.visibility = View.GONE
        mapDetailsView.visibility = View.VISIBLE

        // With exactly one map, first() is that map, and the let skips the update if maps turned
        // null in the meantime.
        mapState.maps?.first()?.let { map ->
            rootActivity.toolbar.title = map.name

            // Markers are built from the map objects and exhibitors for this map's id. Theme and
            // title colours fall back to app colour resources when the event customization leaves
            // them null.
            val mapDetailsProps = MapDetailsViewProps(
                map,
                MapsViewHelper.buildMapUrl(map, dbGuid),
                null,
                MapsViewHelper.buildMapObjectModels(map.id, mapState.mapObjects, exhibitorsState.exhibitors),
                eventDetailsState.customization.themeColor
                    ?: ContextCompat.getColor(rootActivity, R.color.primary_indigo_500),
                eventDetailsState.customization.titleColor
                    ?: ContextCompat.getColor(rootActivity, R.color.background_white_100),
                ::navigateToExhibitorDetails
            )

            mapDetailsView.applyProps(mapDetailsProps)
        }
    }

    /**
     * A null field means not loaded yet. An empty list counts as loaded and is not fetched again.
     */
    private fun loadData() {
        // Load Maps
        if (mapState.maps == null) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAPS)
        }

        // Load Map Objects
        if (mapState.mapObjects == null) {
            ActionDispatcher.emit(MapAction.OBTAIN_MAP_OBJECTS)
        }

        // Load Exhibitors
        if (exhibitorsState.exhibitors == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, eventId)
        }
    }

    /**
     * Passed as the exhibitor tap callback in the details props, with the tapped exhibitor's id.
     */
    fun navigateToExhibitorDetails(id: Int) {
        val args = bundleOf(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to id)
        rootActivity.activatePage(R.id.a_event_details_nav_exhibitor_details, args)
    }
}
