/*
 * Hosts the pages of one event. It picks the event to open from a premium-build constant, a Branch
 * link, a custom-scheme link or an intent extra, then sets up that event's context through
 * dispatched actions. Menu, checked item, header, alert and colors are driven by two store states,
 * EventDetailsState and NavigationState. updateView is subscribed to both while the activity is
 * resumed and sends each changed key to the matching refresh. Page changes go through
 * activatePage, which records navigation ids in the state's history before navigating, and
 * onBackPressed pops that history so the checked menu item follows back navigation. Startup runs
 * bind views, fullscreen, Branch start with an error timer, then event context setup;
 * setDefaultPage later picks the start page and shows the toolbar again.
 */
package com.dradavia.personifyevents.presentation.eventDetails

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.api.ad.model.AdBanner
import com.dradavia.personifyevents.business.analytics.ActivityKey
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.Category
import com.dradavia.personifyevents.business.analytics.Parameter
import com.dradavia.personifyevents.business.analytics.Referrer
import com.dradavia.personifyevents.business.analytics.detail
import com.dradavia.personifyevents.business.appSettings.AppSettingsAction
import com.dradavia.personifyevents.business.error.ErrorAction
import com.dradavia.personifyevents.business.eventDetails.EventDetailsAction
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.EventDetailsStateKey
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationAction
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationHelper
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationState
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationStateKey
import com.dradavia.personifyevents.constants.AppConstants
import com.dradavia.personifyevents.database.eventData.interfaces.InterfaceType
import com.dradavia.personifyevents.database.eventData.navigation.NavigationItem
import com.dradavia.personifyevents.database.eventData.navigation.NavigationPageType
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.components.navHeader.NavHeader
import com.dradavia.personifyevents.presentation.components.navHeader.NavHeaderProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.nativeContent.NativeContentFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.SessionDetailsFragment
import com.dradavia.personifyevents.presentation.events.EventListActivity
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.IconsHelper
import com.dradavia.personifyevents.utils.notifications.local.LocalNotificationModel
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Logger
import com.dradavia.personifyevents.utils.redux.Store
import com.dradavia.personifyevents.utils.setColor
import com.dradavia.personifyevents.utils.setCursorDrawable
import com.wildapricot.appformembers.Presentation.Components.AlertDialog

import io.branch.referral.Branch

import org.json.JSONObject
import org.kodein.di.TT
import org.kodein.di.generic.instance

class EventDetailsActivity : AppCompatActivity() {
    /**
     * The Id key is shared by four sources: the int intent extra, the custom-link query parameter,
     * the Branch link property, and the bundle passed when navigating to nav_a_event_details.
     */
    enum class IntentKey(val key: String) {
        Id("eventId"),
        LocalNotificationModel("LocalNotificationModel"),
        RemoteNotificationModel("RemoteNotificationModel")
    }

    /**
     * Sentinel for "no event": setupEventContext sends the user to the events list instead of
     * setting up an event when eventId resolves to this.
     */
    private val eventIdDefault = -1

    /**
     * Bound in bindToolbar during onCreate, so reading any of these views earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appBarLayout: AppBarLayout
    lateinit var tabLayout: TabLayout
    lateinit var toolbar: Toolbar
    lateinit var searchView: SearchView
    lateinit var searchIcon: ImageView
    lateinit var searchCloseIcon: ImageView
    lateinit var searchText: EditText

    private lateinit var navHeader: NavHeader
    private lateinit var navView: NavigationView
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var alert: AlertDialog

    /**
     * Resolved when the activity object is constructed, so serviceLocator must already be set by
     * then or construction fails on the !! operator.
     */
    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    /**
     * Both states come from the store's registered reducers; a missing reducer throws here, during
     * construction, before onCreate runs.
     */
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState() ?: throw Exception("can't find state")) as EventDetailsState
    private val navigationState = (store.reducers[NavigationState::class]?.obtainState() ?: throw Exception("can't find state")) as NavigationState
    /**
     * fetcherFactory is kept as well as its fetcher because setCustomNavIcon also needs it to
     * build the bitmap callback handler.
     */
    private val fetcherFactory = ObjectFactory.serviceLocator!!.dkodein.Instance(TT(ImageFetcherFactoryRef()), null)
    private val fetcher = fetcherFactory.fetcher
    /**
     * Used only to turn the local-notification JSON extra back into a LocalNotificationModel.
     */
    private val serializer = ObjectFactory.serviceLocator!!.dkodein.Instance(TT(GsonRef()), null)
    /**
     * Set from the OpenNavDrawer setting in updateSettings and read in setDefaultPage, so the
     * drawer only opens on start if settings arrived before that call.
     */
    private var openMenuOnStart: Boolean = false
    /**
     * Stays null until the Branch session callback delivers the link properties.
     */
    private var linkProperties: JSONObject? = null

    /**
     * Resolved again on every read, in priority order: premium build, Branch link, custom-scheme
     * link, then the intent extra.
     */
    val eventId: Int
        get() {
            if (AppConstants.isEventPremium()) {
                return AppConstants.eventId
            }
            else if (isBranchIoDeepLink()) {
                val hasId = linkProperties?.has(EventDetailsActivity.IntentKey.Id.key) ?: false
                // For example, properties holding eventId 42 give 42, and properties without that
                // key give -1.
                return if (hasId) { linkProperties?.getInt(EventDetailsActivity.IntentKey.Id.key) ?: eventIdDefault } else eventIdDefault
            }
            else if (isCustomDeepLink()) {
                // For example, a custom-scheme link ending in ?eventId=7 gives 7, and a link with
                // no such parameter gives -1.
                return intent.data?.getQueryParameter(EventDetailsActivity.IntentKey.Id.key)?.toInt() ?: eventIdDefault
            }
            // Plain launches, including pinned shortcuts built by createShortcut, carry the id as
            // an int extra.
            return intent.getIntExtra(EventDetailsActivity.IntentKey.Id.key, eventIdDefault)
        }

    /**
     * Decides by the link host alone, so it is false for launches without data and for
     * custom-scheme links with another host.
     */
    private fun isBranchIoDeepLink(): Boolean {
        val hostStr = intent.data?.host
        return hostStr == getString(R.string.branch_host)
    }

    /**
     * Decides by the link scheme alone, and setupEventContext tests it before the Branch check, so
     * a link matching both is handled as a custom link.
     */
    private fun isCustomDeepLink(): Boolean {
        val schemaStr = intent.data?.scheme
        return schemaStr == getString(R.string.branch_schema)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the views inflated by
        // setContentView.
        this.setTheme(R.style.EventDetailsDefaultTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_event_details)

        // Views must be bound first, because fullscreenMode touches the toolbar and
        // setupExtRedirects can reach drawerLayout and navController through activateEventsPage.
        bindView()
        fullscreenMode(true)
        setupExtRedirects()
    }

    override fun onResume() {
        super.onResume()

        // Called without a key, so it only logs; refreshes happen through the subscriptions below.
        updateView()
        // Subscribing happens in onResume but unsubscribing in onStop, so these subscriptions are
        // made on every resume and removed only when the activity stops.
        eventDetailsState.subscribe(::updateView)
        navigationState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()

        eventDetailsState.unsubscribe(::updateView)
        navigationState.unsubscribe(::updateView)
    }

    /**
     * Premium builds have no events list, so back only walks the navigation history; other builds
     * return to the events list from the start page.
     */
    override fun onBackPressed() {
        if (AppConstants.isEventPremium()) {
            ActionDispatcher.emitSync(NavigationAction.REMOVE_NAV_ID_FROM_HISTORY)
            // emitSync makes the removal finish before the history is read, so the current id
            // becomes the previous entry. On the first page the history is empty then, the current
            // id stays and back leaves the app.
            navigationState.navHistory.lastOrNull()?.let { ActionDispatcher.emitSync(NavigationAction.SET_CURRENT_NAV_ID, it) }
            super.onBackPressed()
            return
        }
        // These are destination ids from the navigation graph, not menu item nav ids.
        val startDestinationId = navController.graph.startDestination
        val currentDestinationId = navController.currentDestination?.id

        // At the start page, back resets the event context and opens the events list instead of
        // leaving the activity.
        if (startDestinationId == currentDestinationId) {
            activateEventsPage()
        }
        else {
            // The last history entry is removed and the new last entry becomes current, so the
            // checked drawer item matches the page that back reveals.
            ActionDispatcher.emitSync(NavigationAction.REMOVE_NAV_ID_FROM_HISTORY)
            ActionDispatcher.emitSync(NavigationAction.SET_CURRENT_NAV_ID, navigationState.navHistory.last())
            super.onBackPressed()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

/*
* Public methods
* */
    fun onPageActivated() {
        // Re-tints and re-checks every drawer item against the current nav id.
        updateMenuItemsAppearance()
    }

    /**
     * Entry point for page changes from the drawer, notifications and ad banners; it records
     * navigation state before navigating.
     */
    fun activatePage(id: Int, bundle: Bundle? = null) {
        drawerLayout.closeDrawers()

        // The page's nav id is looked up from the destination id, the known pages and the bundle;
        // null means the destination has no matching menu page.
        val navId = NavigationHelper.getPageNavId(id, navigationState.pages, bundle)

        if (navId != null) {
            ActionDispatcher.emit(NavigationAction.ADD_NAV_ID_TO_HISTORY, navId)
            ActionDispatcher.emit(NavigationAction.SET_CURRENT_NAV_ID, navId)
        }
        else {
            // For pages without a menu entry, such as detail screens, the current id is pushed
            // again, so back pops that duplicate and leaves the same menu item checked.
            ActionDispatcher.emit(NavigationAction.ADD_NAV_ID_TO_HISTORY, navigationState.currentNavId)
        }

        // Navigation happens after the history actions are emitted, whether the id was found or
        // not.
        navController.navigate(id, bundle)
    }

    fun setDefaultPage() {
        fullscreenMode(false)
        val menuItems = NavigationHelper.filterMenuItems(navigationState.pages)
        // With filtered items [Tracks, Maps] the first one, Tracks, becomes the start; with null
        // or no items, the placeholder page for "no available pages" is used instead.
        val navId: Int = if (menuItems.isNullOrEmpty()) NavigationHelper.getNoAvailablePagesPage().navId else menuItems.first().navId
        val graph = navController.graph
        // The chosen nav id is turned back into a graph destination id before it becomes the start
        // destination.
        graph.startDestination = NavigationHelper.getNavIdByMenuItemId(navId, menuItems ?: emptyList())
        // Assigning the graph back is what makes the controller use the new start destination.
        navController.graph = graph
        // Runs after the start destination is set, so pages opened from a notification stack on
        // top of the start page.
        checkNotificationRedirect()

        // The 250 ms delay lets the page settle before the drawer slides open.
        if (openMenuOnStart) {
            val drawerOpenDelay = 250L
            drawerLayout.postDelayed({
                drawerLayout.openDrawer(GravityCompat.START)
            }, drawerOpenDelay)
        }
    }

/*
* Private methods
* */
    private fun fullscreenMode(on: Boolean) {
        // While on, the toolbar is hidden and the status and navigation bars are removed;
        // setDefaultPage switches this off once a page is chosen.
        if (on) {
            toolbar.visibility = View.GONE
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        else {
            toolbar.visibility = View.VISIBLE
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    /**
     * Starts the Branch session for the launch link and sets up the event context without waiting
     * for it.
     */
    private fun setupExtRedirects() {
        // Setup critical error if link properties setup incorrectly
        val handler = Handler()
        // Reports an error unless the Branch callback arrives within the delay.
        val criticalErrCallback = Runnable {
            ActionDispatcher.emit(
                ErrorAction.SEND_ERROR,
                AppError("Wrong Branch.io initialization parameters. Check Branch.io parameters in customization.xml")
            )
        }
        // The callback clears every message on this handler, so any Branch reply within one second
        // cancels the error, whether or not Branch itself reported an error.
        val uiTransactionsDelay = 1000L
        handler.postDelayed(criticalErrCallback, uiTransactionsDelay)

        // Init branch.io and setup redirect
        Branch.sessionBuilder(this).withCallback { props, err ->
            handler.removeCallbacksAndMessages(null)
            Logger.logMsg(this, "props: $props err: $err")
            this.linkProperties = props
            if (isBranchIoDeepLink()) setupEventContext()
            }.withData(intent?.data).init()

        // Runs right after init, usually before the callback. A Branch link is set up from the
        // callback instead, once it has set linkProperties.
        setupEventContext()
    }

    /**
     * showSplash is passed on as the events list's ShowLoading flag; it is true only when no valid
     * event id was found.
     */
    private fun activateEventsPage(showSplash: Boolean = false) {
        drawerLayout.closeDrawers()
        // The context is torn down synchronously and in this order, notifications, then event
        // context, then selected event, before the events list is shown.
        ActionDispatcher.emitSync(EventDetailsAction.UNSUBSCRIBE_FROM_NOTIFICATIONS)
        ActionDispatcher.emitSync(EventDetailsAction.CLEAN_EVENT_CONTEXT)
        ActionDispatcher.emitSync(AppSettingsAction.REMOVE_SELECTED_EVENT)
        navController.navigate(R.id.nav_a_events, bundleOf(EventListActivity.IntentKey.ShowLoading.key to showSplash))
    }

    /**
     * Sets up the event with SETUP_EVENT when the id is valid, otherwise opens the events list
     * with the splash shown.
     */
    private fun setupEventContext() {
        Logger.logMsg(this, "setupEventContext EVENT_ID $eventId")
        val setupEventCtx = fun(eventId: Int) {
            if (eventId != eventIdDefault) {
                ActionDispatcher.emitSync(EventDetailsAction.SETUP_EVENT, eventId)
            }
            else {
                activateEventsPage(true)
            }
        }
        // Custom links and plain launches are handled at once; Branch links are handled only once
        // linkProperties is set, so only the Branch callback can set them up.
        if (isCustomDeepLink()) {
            setupEventCtx(eventId)
        }
        else if (isBranchIoDeepLink()) {
            if (linkProperties != null) {
                setupEventCtx(eventId)
            }
        }
        else {
            setupEventCtx(eventId)
        }
    }

    /**
     * Only local notifications are handled here; the RemoteNotificationModel key is not read in
     * this activity.
     */
    private fun checkNotificationRedirect() {
        val localNotificationJson = intent.getStringExtra(EventDetailsActivity.IntentKey.LocalNotificationModel.key)
        if (localNotificationJson != null) {
            val localNotificationModel = serializer.fromJson(localNotificationJson, LocalNotificationModel::class.java)
            val entityId = localNotificationModel.entityId
            val pageType = localNotificationModel.navPageType
            val pages = navigationState.pages ?: emptyList()
            NavigationHelper.getPageNavIdByPageType(pageType, pages)
            // Tracks is opened first and session details second, so back from the session lands on
            // the track list.
            activatePage(R.id.a_event_details_nav_tracks)
            activatePage(R.id.a_event_details_nav_tracks_session_details, bundleOf(SessionDetailsFragment.BundleKey.SessionId.key to entityId))
        }
    }


/*
* EventDetailsState State updates
* */
    internal fun updateView(key: IStateKey? = null) {
        // Each subscription call carries one changed key; unknown and null keys are logged and
        // ignored.
        if (key == null) {
            Logger.logMsg(this, "don't know what to update")
            return
        }
        else if (key == EventDetailsStateKey.SETTINGS) {
            updateSettings()
        }
        else if (key == EventDetailsStateKey.ERROR) {
            updateAlert()
        }
        else if (key == NavigationStateKey.PAGES) {
            Logger.logMsg("PAGES UPDATED", (navigationState.pages?.size ?: 0).toString())
            updateNavigation()
        }
        else if (key == NavigationStateKey.NAV_ID) {
            Logger.logMsg("CURRENT_NAV_ID UPDATED", navigationState.currentNavId.toString())
            updateMenuItemsAppearance()
        }
        else if (key == EventDetailsStateKey.AD || key == EventDetailsStateKey.INTERFACES) {
            updateNavHeader()
        }
        else {
            Logger.logMsg(this, "don't know what to update for $key")
            return
        }
    }

    /**
     * Order matters: bindNavHeader reads navView, which bindNavigation assigns.
     */
    private fun bindView() {
        bindToolbar()
        bindNavigation()
        bindAlert()
        bindNavHeader()
    }

    private fun bindToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        appBarLayout = findViewById(R.id.app_bar_layout)
        tabLayout = findViewById(R.id.tab_layout)
        searchView = findViewById(R.id.search_input)
        searchIcon = findViewById(R.id.search_button)
        searchCloseIcon = findViewById(R.id.search_close_btn)
        searchText = findViewById(R.id.search_src_text)
    }

    /**
     * Binds the drawer and nav controller, but the menu and top-level destinations are set up
     * later in configureNavigationView once pages are known.
     */
    private fun bindNavigation() {
        navView = findViewById(R.id.event_details_nav_view)

        // Tinting is turned off so the icon colors set in updateMenuItemAppearance, and bitmap
        // icons, show as they are.
        navView.itemIconTintList = null
        val navigationViewBgDrawable = ContextCompat.getDrawable(this, R.drawable.menu_item_checked_state)
        navigationViewBgDrawable?.let { navView.itemBackground = it }

        drawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) { }
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) { }
            // Each time the drawer opens, a dashboard load event is tracked.
            override fun onDrawerOpened(drawerView: View) {
                sendAnalytics()
            }
            override fun onDrawerClosed(drawerView: View) { }
        })

        // The id names the NavHostFragment in a_event_details, whose controller drives every page
        // change here.
        navController = findNavController(R.id.a_event_details_nav_host_f)
    }

    /**
     * Sends a dashboard load event with referrer DASHBOARD and no entity id.
     */
    private fun sendAnalytics() {
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, AnalyticEvent(
            ActivityKey.LOAD,
            "",
            Category.DASHBOARD,
            Category.DASHBOARD,
            "",
            Referrer.DASHBOARD,
            ""
        ))
    }

    /**
     * The dialog is built once and only shown later by updateAlert; Try again dismisses it and
     * asks for the event database again.
     */
    private fun bindAlert() {
        val alertTitle = "Error"
        val alertMessage = "Couldn't obtain database"
        val alertCancel = "Cancel"
        val alertConfirm = "Try again"
        val alertProps = AlertDialog.Props(
            alertTitle,
            alertMessage,
            alertCancel,
            alertConfirm,
            { alert.dismiss() },
            {
                alert.dismiss()
                // eventId is read again at tap time, so it uses the same source priority as at
                // startup.
                ActionDispatcher.emit(EventDetailsAction.OBTAIN_EVENT_DB, eventId)
            }
        )
        alert = AlertDialog(this, alertProps)
    }

    private fun bindNavHeader() {
        // The nav header is expected as the first header view of navView.
        navHeader = navView.getHeaderView(0).findViewById(R.id.a_event_details_nav_header)
        navHeader.bindView()
    }

    private fun updateAlert() {
        // The alert shows for any non-null error, whatever its content.
        eventDetailsState.error?.let {
            alert.show()
        }
    }

    private fun updateSettings() {
        // Any value other than a true string, or a missing setting, leaves the drawer closed on
        // start.
        openMenuOnStart = eventDetailsState.getSetting(EventSettingType.OpenNavDrawer)?.toBoolean() ?: false
        applyCustomization()
    }

    private fun updateNavigation() {
        // The menu is cleared first, so a null page list leaves the drawer empty and skips all
        // configuration.
        navView.menu.clear()
        val menuItems = NavigationHelper.filterMenuItems(navigationState.pages) ?: return

        // With no pages, the graph and listeners are still configured, but neither history nor the
        // events item is added.
        if (menuItems.isEmpty()) {
            configureNavigationView(emptyList())
            return
        }
        else {
            val navId = menuItems.first().navId
            configureNavigationView(menuItems)
            // The first page becomes both the newest history entry and the current nav id,
            // matching the start page that setDefaultPage picks.
            ActionDispatcher.emit(NavigationAction.ADD_NAV_ID_TO_HISTORY, navId)
            ActionDispatcher.emit(NavigationAction.SET_CURRENT_NAV_ID, navId)
        }

        // Items are added only after the current nav id is emitted, so each new item can be
        // checked at once if it matches.
        buildMenu(menuItems)
    }

    private fun updateNavHeader() {
        val eventId = eventDetailsState.eventId
        var glideUrl: GlideUrl? = null
        // The masthead URL is built only when an event id exists and a Masthead interface has a
        // value; otherwise the header gets a null image URL.
        if (eventId != null) {
            eventDetailsState.interfaces?.firstOrNull { it.type == InterfaceType.Masthead }?.value?.let { imgName ->
                val mastheadUrl = ApiUrlBuilder.getEventImgUrl(eventId, imgName)
                glideUrl = GlideUrl(mastheadUrl)
            }
        }
        // The ad from state and the tap handler go to the header together.
        navHeader.applyProps(NavHeaderProps(eventDetailsState.ad, glideUrl, ::onAdBannerTap))
    }

    /**
     * An external URL takes priority over a booth id; a banner with neither only records
     * analytics.
     */
    internal fun onAdBannerTap(banner: AdBanner) {
        sendAnalyticsForAdBanner(banner)
        if (!banner.externalUrl.isNullOrEmpty()) {
            val externalUrl = banner.externalUrl
            val parsed = Uri.parse(externalUrl)
            if (parsed != null) {
                ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_TO_BROWSER, parsed)
            }
        }
        else if (banner.boothId != null) {
            val pages = navigationState.pages ?: emptyList()
            NavigationHelper.getPageNavIdByPageType(NavigationPageType.Exhibitors, pages)
            // The exhibitor list is opened before the details page, so back from the details
            // returns to the list.
            activatePage(R.id.a_event_details_nav_exhibitors)
            activatePage(R.id.a_event_details_nav_exhibitor_details, bundleOf(ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to banner.boothId))
        }
    }

    private fun sendAnalyticsForAdBanner(banner: AdBanner) {
        // With a null boothId, the id field holds the text "null" and the detail uses 0.
        ActionDispatcher.emit(AnalyticsAction.TRACK_EVENT, AnalyticEvent(
            ActivityKey.LOAD,
            banner.boothId.toString(),
            Category.BOOTH_PROFILE,
            detail(Category.BOOTH_PROFILE, Parameter.BOOTH_ID, banner.boothId ?: 0),
            "",
            Referrer.DASHBOARD,
            ""
        ))
    }

/*
* Menu setup
* */
    private fun configureNavigationView(menuItems: List<NavigationItem>) {
        // The start destination is reset to the loading page each time the menu is rebuilt, until
        // setDefaultPage picks a real start page.
        val graph = navController.graph
        graph.startDestination = R.id.a_event_details_nav_loading
        navController.graph = graph

        // These destinations show the drawer button instead of an Up arrow.
        val topLevelDestinations = setOf(
            R.id.a_event_details_nav_exhibitors,
            R.id.a_event_details_nav_tracks,
            R.id.a_event_details_nav_maps,
            R.id.a_event_details_nav_speakers,
            R.id.a_event_details_nav_products,
            R.id.a_event_details_nav_native_content,
            R.id.a_event_details_nav_media_library,
            R.id.nav_a_event_details,
            R.id.nav_send
        )

        // Rebuilt on every call, and onSupportNavigateUp uses it, so Up only works after the menu
        // has been configured once.
        appBarConfiguration = AppBarConfiguration(topLevelDestinations, drawerLayout)
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // This listener replaces the one that setupWithNavController installed, so all drawer taps
        // are routed through this lambda.
        navView.setNavigationItemSelectedListener { menuItem ->
            val menuItemIsChecked = menuItem.isChecked
            // Tapping the already checked item only closes the drawer, so the page is not pushed
            // onto the history again.
            if (menuItemIsChecked) {
                drawerLayout.closeDrawers()
            }
            else {
                val item = menuItems.firstOrNull { it.navId == menuItem.itemId }
                // Content pages are external links: the item's additionalInfo is opened in the
                // browser and no navigation or history change happens.
                if (item?.type == NavigationPageType.Content) {
                    drawerLayout.closeDrawers()
                    val parseUri = Uri.parse(item?.additionalInfo)
                    if (parseUri != null) {
                        ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_TO_BROWSER, parseUri)
                    }
                    return@setNavigationItemSelectedListener true
                }
                // Menu item ids are nav ids, which navigateTo maps to graph destinations.
                navigateTo(menuItem, menuItems)
            }
            true
        }

        // A new logging listener is added each time the navigation view is configured.
        navController.addOnDestinationChangedListener { _, destination, bundle ->
            Logger.logMsg(this, "DestinationChanged: $destination $bundle")
        }
    }

    /**
     * Items use their nav ids as menu ids, which lets updateMenuItemAppearance compare them with
     * currentNavId.
     */
    private fun buildMenu(menuItems: List<NavigationItem>) {
        val eventsPage = NavigationHelper.getEventsPage()
        val isEventPremium = AppConstants.isEventPremium()
        // Non-premium builds get the events list entry first, with the fa-home icon.
        if (!isEventPremium) {
            val eventsPageMenuItem = navView.menu.add(Menu.NONE, eventsPage.navId, Menu.NONE, eventsPage.name)
            setNavItemIcon(eventsPageMenuItem, "fa-home")
            eventsPageMenuItem.isCheckable = true
            updateMenuItemAppearance(eventsPageMenuItem)
        }

        for (item in menuItems) {
            val menuItem = navView.menu.add(Menu.NONE, item.navId, Menu.NONE, item.name)
            setNavItemIcon(menuItem, item.faIcon, item.customIcon)
            menuItem.isCheckable = true
            updateMenuItemAppearance(menuItem)
        }
        // Exclusive checking in the shared group keeps at most one item checked.
        navView.menu.setGroupCheckable(Menu.NONE, true, true)
    }

    /**
     * Walks items by index, because the menu is rebuilt and its size changes with the pages.
     */
    private fun updateMenuItemsAppearance() {
        val menu = navView.menu
        for (itemIndex in 0 until menu.size()) {
            updateMenuItemAppearance(menu.getItem(itemIndex))
        }
    }

    /**
     * The item whose id equals currentNavId is checked and tinted with the theme color; all others
     * are unchecked and get the default color.
     */
    private fun updateMenuItemAppearance(menuItem: MenuItem) {
        fun setColor(menuItem: MenuItem, color: Int): IconicsDrawable? {
            val currIcon = menuItem.icon as? IconicsDrawable
            return currIcon?.color(IconicsColor.colorInt(color))
        }

        val currentMenuItemId = menuItem.itemId
        val currentNavId = navigationState.currentNavId

        // With a null current id, every item is drawn unchecked.
        if (currentNavId == null || currentMenuItemId != currentNavId) {
            menuItem.isChecked = false
            val color = ContextCompat.getColor(this, R.color.nav_drawer_item_icon_color_default)
            setColor(menuItem, color)
            return
        }

        menuItem.isChecked = true

        // The event's theme color wins; otherwise the app's checked color is used.
        val color = eventDetailsState.customization.themeColor ?:
            ContextCompat.getColor(this, R.color.nav_drawer_item_icon_color_checked)
        setColor(menuItem, color)
    }

    /*Navigation*/
    private fun navigateTo(menuItem: MenuItem, menuItems: List<NavigationItem>) {
        // Maps the tapped item to a destination and adds the bundle each special page needs.
        Logger.logMsg(this, "$menuItem")

        // Item ids are nav ids, so the destination comes from a lookup against the current menu
        // items.
        val pageId = NavigationHelper.getNavIdByMenuItemId(menuItem.itemId, menuItems)

        when (pageId) {
            // For native content, the item's additionalInfo holds the content id as a number.
            R.id.a_event_details_nav_native_content -> { val item = menuItems.firstOrNull { it.navId == menuItem.itemId }
                val contentId = NativeContentFragment.BundleKey.ContentId.key
                val additionalInfo = item?.additionalInfo?.toInt()
                activatePage(pageId, bundleOf(contentId to additionalInfo))
            }
            // For another event's details page, the item's additionalInfo becomes the eventId
            // bundle value.
            R.id.nav_a_event_details -> {
                val item = menuItems.firstOrNull { it.navId == menuItem.itemId }
                activatePage(pageId, bundleOf(EventDetailsActivity.IntentKey.Id.key to item?.additionalInfo?.toInt()))
            }
            // The events entry leaves the event entirely instead of pushing history.
            R.id.nav_a_events -> activateEventsPage()
            else -> {
                activatePage(pageId)
            }
        }
    }
/*
* Nav icons setup
* */
    private fun setNavItemIcon(menuItem: MenuItem, faName: String, customName: String = "") {
        // A FontAwesome name wins over a custom image name; with neither, the item keeps no icon.
        if (faName.isNotEmpty()) {
            setFaNavIcon(menuItem, faName)
        }
        else if (customName.isNotEmpty()) {
            setCustomNavIcon(menuItem, customName)
        }
        else {
            return
        }
    }

    /**
     * Only these icons are IconicsDrawable, so only they are re-tinted when the checked item
     * changes.
     */
    private fun setFaNavIcon(menuItem: MenuItem, faName: String) {
        val navItemDefaultSizeValue = 24
        menuItem.icon = IconsHelper.getFontAwesomeIcon(this, faName, navItemDefaultSizeValue, null)
    }

    /**
     * Loads the custom icon asynchronously and sets it on the item when the bitmap arrives.
     */
    private fun setCustomNavIcon(menuItem: MenuItem, customName: String) {
        // Uses the activity's eventId getter, which reads from the launch source rather than from
        // EventDetailsState.
        val menuItemIconUrl = ApiUrlBuilder.getEventImgUrl(eventId, customName)
        val glideUrl = GlideUrl(menuItemIconUrl)
        // On failure the handler does nothing, so the item stays without an icon.
        val bitmapHandler = fetcherFactory.getBitmapCallbackHandler(
            { bitmap -> menuItem.icon = BitmapDrawable(resources, bitmap) },
            { }
        )
        // DiskCacheStrategy.ALL caches both the original and the decoded image, so rebuilt menus
        // can reuse them.
        fetcher
            .asBitmap()
            .load(glideUrl)
            .listener(bitmapHandler)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .submit()
    }

/*
* Theme setup
* */
    private fun applyCustomization() {
        // Title and hint colors are applied only as a pair; the theme color is applied on its own.
        val customization = eventDetailsState.customization
        val titleColor = customization.titleColor
        val hintColor = customization.hintColor
        val themeColor = customization.themeColor

        // On the tabs, the hint color marks unselected tabs and the title color marks the selected
        // one.
        if (titleColor != null && hintColor != null) {
            toolbar.navigationIcon?.setColor(titleColor)
            toolbar.setTitleTextColor(titleColor)
            toolbar.setSubtitleTextColor(titleColor)
            searchIcon.drawable.setColor(titleColor)
            searchCloseIcon.drawable.setColor(titleColor)
            searchText.setHintTextColor(hintColor)
            searchText.setTextColor(titleColor)
            searchText.setCursorDrawable(0)
            tabLayout.setTabTextColors(hintColor, titleColor)
        }

        // The same theme color is used for the status bar, the navigation bar, the toolbar, search
        // and tabs.
        if (themeColor != null) {
            window.statusBarColor = themeColor
            window.navigationBarColor = themeColor
            toolbar.setBackgroundColor(themeColor)
            searchView.setBackgroundColor(themeColor)
            tabLayout.setBackgroundColor(themeColor)
        }
    }

/*
* Shortcuts setup
* */
    private fun createShortcut(eventId: Int) {
        // Does nothing on launchers that cannot pin shortcuts.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this@EventDetailsActivity)) {
            // The shortcut id and label are both the event id as text, so each event maps to a
            // single shortcut id.
            val shortCutId = eventId.toString()
            val pinShortcutInfo = ShortcutInfoCompat.Builder(this@EventDetailsActivity, shortCutId)
            val intent = Intent(this@EventDetailsActivity, EventDetailsActivity::class.java)
            // The id extra is what the eventId getter reads when the app is started from the
            // shortcut.
            intent.putExtra(EventDetailsActivity.IntentKey.Id.key, eventId)
            intent.putExtra("duplicate", false)
            intent.action = Intent.ACTION_MAIN;
            pinShortcutInfo.setIntent(intent)
            pinShortcutInfo.setShortLabel(shortCutId)
            pinShortcutInfo.setIcon(IconCompat.createWithResource(this@EventDetailsActivity, R.drawable.ic_star_filled))
            // A null callback means no result is delivered for the pin request.
            ShortcutManagerCompat.requestPinShortcut(this@EventDetailsActivity, pinShortcutInfo.build(), null)
        }
    }

    /**
     * Returning true without adding items keeps the options menu empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
