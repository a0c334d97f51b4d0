/*
 * Shows an event's exhibitors on three swipeable pages: all exhibitors, exhibitors grouped by
 * category, and favourites, all fed from a shared redux-style store. In onAttach it asks for any
 * exhibitor or category data the store lacks, and it applies a search query or initial category or
 * subcategory passed in the arguments. In onStart it subscribes to ExhibitorsState, builds the tab
 * bar and search box, and renders. Each render filters the store's exhibitors by the current
 * search query and pushes fresh props into each page view. User actions are emitted as actions
 * rather than changing state in place, and the tab bar and pager keep currentTabIndex in step in
 * both directions.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.analytics.ActivityKey
import com.dradavia.personifyevents.business.analytics.AnalyticsAction
import com.dradavia.personifyevents.business.analytics.Category
import com.dradavia.personifyevents.business.analytics.Parameter
import com.dradavia.personifyevents.business.analytics.Referrer
import com.dradavia.personifyevents.business.analytics.detail
import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsState
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorCategory
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.presentation.ViewPagerAdapter
import com.dradavia.personifyevents.presentation.analytics.AnalyticEvent
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.ExhibitorDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.ExhibitorsListView
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.ExhibitorsListViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.categories.ExhibitorCategoryListView
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.categories.ExhibitorCategoryListViewProps
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance


class ExhibitorsFragment :
        EventDetailsBaseFragment() {
    /**
     * Resolved when the fragment object is constructed; the !! throws if the service locator has
     * not been set up by then.
     */
    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    /**
     * Both states are looked up once, at construction. If the store has no reducer for the class,
     * obtainState is never reached and constructing the fragment throws.
     */
    private val exhibitorsState: ExhibitorsState =
            store.reducers[ExhibitorsState::class]?.obtainState() as ExhibitorsState?
                    ?: throw Exception("can't find state")
    private val eventDetailsState: EventDetailsState =
            store.reducers[EventDetailsState::class]?.obtainState() as EventDetailsState?
                    ?: throw Exception("can't find state")
    /**
     * Starts on the all-exhibitors page. onAttach may switch it to Categories, and it does so
     * before onCreateView, so bindView already opens the pager on the requested page.
     */
    private var currentTabIndex: Int = ExhibitorsTabType.AllExhibitors.intValue
    /**
     * Main-looper handler used to debounce search. onQueryTextChange clears every pending message
     * on it with removeCallbacksAndMessages(null), so it must not carry other work.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Filled in setupTabBar. getCategory compares tab text against these three values to choose
     * the analytics category, so they are empty until onStart runs.
     */
    private var exhibitorTabTitle: String = ""
    private var exhibitorByCategoryTabTitle: String = ""
    private var exhibitorFavouritesTabTitle: String = ""

    /**
     * Throws if the event details state holds no event id; loadData relies on this when it
     * requests exhibitors.
     */
    private val eventId: Int
        get() = this.eventDetailsState.eventId!!

    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    private lateinit var exhibitorsListView: ExhibitorsListView
    private lateinit var favoriteExhibitorsListView: ExhibitorsListView
    private lateinit var categoryListView: ExhibitorCategoryListView

    /**
     * Argument keys a caller sets to open this screen already searched or scoped to a category or
     * subcategory.
     */
    enum class BundleKey(val key: String) {
        ExhibitorsSearchQuery("ExhibitorsSearchQuery"),
        ExhibitorsCategoryId("ExhibitorsCategoryId"),
        ExhibitorsSubCategoryId("ExhibitorsSubCategoryId")
    }

    // Inflate the layout for this fragment
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.a_event_details_f_exhibitors, container, false)
        bindView(rootView)
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        loadData()

        // Checks presence rather than value, so a key that is present with a null string still
        // runs search("").
        if (arguments?.containsKey(BundleKey.ExhibitorsSearchQuery.key) == true) {
            val searchQuery = arguments?.getString(BundleKey.ExhibitorsSearchQuery.key) ?: ""
            search(searchQuery)
        }
        if (arguments?.containsKey(BundleKey.ExhibitorsCategoryId.key) == true) {
            // emitSync is used so the initial category is in state before the first render in
            // onStart. For example, ExhibitorsCategoryId = 12 stores 12 and opens the Categories
            // page.
            ActionDispatcher.emitSync(
                    ExhibitorsAction.SET_INITIAL_CATEGORY_ID,
                    arguments?.getInt(BundleKey.ExhibitorsCategoryId.key)
            )
            this.currentTabIndex =
                    ExhibitorsTabType.Categories.intValue
        }
        // If both ids are given, both are stored and the Categories page is chosen either way.
        if (arguments?.containsKey(BundleKey.ExhibitorsSubCategoryId.key) == true) {
            ActionDispatcher.emitSync(
                    ExhibitorsAction.SET_INITIAL_SUB_CATEGORY_ID,
                    arguments?.getInt(BundleKey.ExhibitorsSubCategoryId.key)
            )
            this.currentTabIndex =
                    ExhibitorsTabType.Categories.intValue
        }
    }

    override fun onStart() {
        super.onStart()
        // Subscribes before the tab bar and search are set up, so state changes from here on
        // rerender all three pages.
        exhibitorsState.subscribe(this::updateView)
        this.setupTabBar()
        this.setupSearch()
        // Renders the current state at once instead of waiting for the next store notification.
        this.updateView()
    }

    override fun onStop() {
        super.onStop()
        exhibitorsState.unsubscribe(this::updateView)
    }

    override fun onDetach() {
        super.onDetach()
    }

    private fun bindView(rootView: View) {
        this.viewPager = rootView.findViewById(R.id.a_event_details_f_exhibitors_view_pager)
        this.viewPager.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                    ) = Unit

                    override fun onPageScrollStateChanged(state: Int) = Unit

                    // Selecting the tab here calls onTabSelected, which sets the pager to the same
                    // position. Analytics are sent only when the fragment is visible and resumed,
                    // so the initial setCurrentItem in bindView is not logged; setupTabBar logs
                    // the first page separately.
                    override fun onPageSelected(position: Int) {
                        currentTabIndex = position
                        val tab = tabLayout.getTabAt(this@ExhibitorsFragment.currentTabIndex)
                        tab?.select()
                        if (isVisible && isResumed) {
                            sendAnalyticsForCurrentTab()
                        }
                    }
                }
        )
        // The page order (all, categories, favourites) must match the order setupTabBar adds tabs,
        // because both sides share the same index.
        this.viewPagerAdapter = ViewPagerAdapter(this.buildPages())

        this.viewPager.adapter = this.viewPagerAdapter
        this.viewPager.setCurrentItem(this.currentTabIndex)
    }

    private fun sendAnalyticsForCurrentTab() {
        // If no tab exists at the index, text is null and toString() yields "null". getCategory
        // then finds no match and returns "", so the event is sent with an empty category.
        val exhibitorsTab = tabLayout.getTabAt(this.currentTabIndex)?.text?.toString()
        ActionDispatcher.emit(
                AnalyticsAction.TRACK_EVENT,
                AnalyticEvent(ActivityKey.LOAD, eventCategory = this.getCategory(exhibitorsTab.toString()), from = Category.EXHIBITOR_LIST)
        )
    }

    private fun setupSearch() {
        this.searchView.setOnQueryTextListener(
                object : SearchView.OnQueryTextListener {
                    // Submitting only hides the keyboard. The search has already run through
                    // onQueryTextChange.
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        hideSearchKeyboard()
                        return true
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        // Clearing the field searches at once. Typing instead waits 400 ms after
                        // the last keystroke; each change cancels the pending search.
                        val empty = newText.isNullOrEmpty()
                        handler.removeCallbacksAndMessages(null)
                        when {
                            empty -> search("")
                            !empty -> {
                                // debounce typing before running the search
                                handler.postDelayed({ search(newText!!) }, 400)
                            }
                        }
                        // Returning false leaves SearchView's default handling of the change in
                        // place.
                        return false
                    }
                }
        )
        // Focusing the search box drops any category or subcategory set from the arguments, so
        // results are no longer pinned to it. Clearing a subcategory also collapses the category
        // list.
        this.searchView.setOnQueryTextFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // if has initial category id clear it to return to previous state
                if (exhibitorsState.initialCategoryId != null) {
                    ActionDispatcher.emit(ExhibitorsAction.CLEAR_INITIAL_CATEGORY_ID)
                }
                if (exhibitorsState.initialSubCategoryId != null) {
                    ActionDispatcher.emit(ExhibitorsAction.CLEAR_INITIAL_SUB_CATEGORY_ID)
                    categoryListView.collapseAll()
                }
            }
        }
        // Hands the query already held in state to the setupSearch overload that takes a string.
        setupSearch(exhibitorsState.searchQuery)
    }

    private fun getCategory(exhibitorsTab: String?): String {
        // Matches on the localized tab title. Any text not equal to one of the three titles maps
        // to an empty category.
        return when (exhibitorsTab) {
            this.exhibitorTabTitle -> Category.EXHIBITOR_LIST
            this.exhibitorByCategoryTabTitle -> Category.PRODUCT_CATEGORY_LIST
            this.exhibitorFavouritesTabTitle -> Category.MY_EXHIBITORS
            else -> {
                ""
            }
        }
    }

    private fun setupTabBar() {
        // The tab layout belongs to the host activity, not this fragment's layout, and is made
        // visible only after its tabs and listener are in place.
        this.tabLayout = rootActivity.findViewById(R.id.tab_layout)
        this.exhibitorTabTitle = context?.resources?.getString(R.string.exhibitors_tab_title) ?: ""
        this.exhibitorByCategoryTabTitle =
                context?.resources?.getString(R.string.categories_tab_title)
                        ?: ""
        this.exhibitorFavouritesTabTitle =
                context?.resources?.getString(R.string.favorites_tab_title) ?: ""
        // Tabs are added without selecting them. Selection happens at the end of this method,
        // after the listener exists, so it also moves the pager.
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.exhibitorTabTitle), false)
        this.tabLayout.addTab(
                this.tabLayout.newTab().setText(this.exhibitorByCategoryTabTitle),
                false
        )
        this.tabLayout.addTab(this.tabLayout.newTab().setText(this.exhibitorFavouritesTabTitle), false)
        tabLayout.addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) = Unit

                    override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // A null tab falls back to the all-exhibitors page.
                        currentTabIndex = tab?.position ?: ExhibitorsTabType.AllExhibitors.intValue
                        viewPager.currentItem = this@ExhibitorsFragment.currentTabIndex
                    }
                }
        )

        val tab = tabLayout.getTabAt(this.currentTabIndex)
        tab?.select()
        // Sends the page-load event for whichever tab is current each time the fragment starts.
        sendAnalyticsForCurrentTab()
        this.tabLayout.visibility = View.VISIBLE
    }

    private fun buildPages(): List<View> {
        val pages =
                mutableListOf<View>()

        // requireContext throws when the fragment is not attached. This runs from onCreateView,
        // where it is attached.
        exhibitorsListView = ExhibitorsListView(requireContext())
        exhibitorsListView.bindView()
        pages.add(exhibitorsListView)

        categoryListView = ExhibitorCategoryListView(requireContext())
        categoryListView.bindView()
        pages.add(categoryListView)

        favoriteExhibitorsListView = ExhibitorsListView(requireContext())
        favoriteExhibitorsListView.bindView()
        pages.add(favoriteExhibitorsListView)

        return pages
    }

    /**
     * The key argument is ignored. Its default lets the method be called directly in onStart as
     * well as registered as the state subscriber.
     */
    internal fun updateView(key: IStateKey? = null) {
        val customization = eventDetailsState.customization
        updateExhibitorsList(
                exhibitorsState.exhibitors,
                exhibitorsState.searchQuery,
                customization
        )
        updateFavoriteExhibitorsList(
                exhibitorsState.exhibitors,
                exhibitorsState.searchQuery,
                customization
        )
        updateCategoryList(
                exhibitorsState.exhibitors,
                exhibitorsState.categories,
                exhibitorsState.searchQuery,
                customization
        )
    }

    private fun updateCategoryList(
            exhibitors: List<Exhibitor>?,
            categories: List<ExhibitorCategory>?,
            searchQuery: String,
            customization: EventCustomization
    ) {
        // The category helper gets the unfiltered exhibitors together with the query, plus the
        // initial category and subcategory ids from state, so the page can open on the requested
        // group.
        val props =
                ExhibitorCategoryListViewProps(
                        exhibitors,
                        ExhibitorsHelper.filterExhibitorCategories(categories, exhibitors, searchQuery),
                        exhibitorsState.initialCategoryId,
                        exhibitorsState.initialSubCategoryId,
                        searchQuery,
                        customization,
                        this::navigateExhibitorToDetails,
                        this::toggleExhibitorFavorite,
                        this::onViewScroll
                )
        categoryListView.applyProps(props)
    }

    private fun updateExhibitorsList(
            exhibitors: List<Exhibitor>?,
            searchQuery: String,
            customization: EventCustomization
    ) {
        // All three page builders pass the same callbacks, so navigation, favouriting and scroll
        // handling behave the same on every page.
        val filteredExhibitorsProps =
                ExhibitorsListViewProps(
                        ExhibitorsHelper.filterExhibitors(exhibitors, searchQuery),
                        searchQuery,
                        customization,
                        this::navigateExhibitorToDetails,
                        this::toggleExhibitorFavorite,
                        this::onViewScroll
                )
        this.exhibitorsListView.applyProps(filteredExhibitorsProps)
    }

    private fun updateFavoriteExhibitorsList(
            exhibitors: List<Exhibitor>?,
            searchQuery: String,
            customization: EventCustomization
    ) {
        // Favourites are selected first and then filtered by the query. An exhibitor must be a
        // favourite and match the search to appear.
        val filteredExhibitorsProps =
                ExhibitorsListViewProps(
                        ExhibitorsHelper.filterExhibitors(
                                ExhibitorsHelper.getFavoriteExhibitors(exhibitors),
                                searchQuery
                        ),
                        searchQuery,
                        customization,
                        this::navigateExhibitorToDetails,
                        this::toggleExhibitorFavorite,
                        this::onViewScroll
                )
        this.favoriteExhibitorsListView.applyProps(filteredExhibitorsProps)
    }

    /**
     * Opens the details page through the host activity, passing only the exhibitor id.
     */
    internal fun navigateExhibitorToDetails(exhibitor: Exhibitor) {
        val bundle =
                bundleOf(
                        ExhibitorDetailsFragment.BundleKey.ExhibitorId.key to exhibitor.id
                )
        rootActivity.activatePage(R.id.a_event_details_nav_exhibitor_details, bundle)
    }

    internal fun toggleExhibitorFavorite(exhibitor: Exhibitor) {
        // Does nothing if no event id is known. A null isFavorite is treated as false, so toggling
        // it requests favourite = true, while the visited flag is sent unchanged.
        if (eventDetailsState.eventId != null) {
            val pref =
                    ExhibitorPref(
                            eventDetailsState.eventId ?: -1,
                            null,
                            exhibitor.id,
                            !(exhibitor.isFavorite ?: false),
                            exhibitor.isVisited ?: false
                    )
            // The exhibitor object is not changed here; the list updates only when the reducer
            // applies the preference and notifies subscribers.
            ActionDispatcher.emit(ExhibitorsAction.EXHIBITOR_PREF_UPDATE, pref)
        }
    }

    /**
     * Any scroll on a page hides the search keyboard.
     */
    internal fun onViewScroll() {
        this.hideSearchKeyboard()
    }

    /**
     * The analytics event is sent for every search, including the empty one from clearing the
     * field. emitSync then updates the query in state before this returns.
     */
    private fun search(query: String) {
        this.sendSearchAnalytics(query)
        ActionDispatcher.emitSync(ExhibitorsAction.SET_SEARCH_QUERY, query)
    }

    private fun sendSearchAnalytics(query: String) {
        ActionDispatcher.emit(
            AnalyticsAction.TRACK_EVENT,
            AnalyticEvent(ActivityKey.LOAD,
                eventCategory = Category.EXHIBITOR_SEARCH,
                from = detail(Category.EXHIBITOR_SEARCH, Parameter.KEYWORD, query),
                to = Referrer.EXHIBITOR_LIST
            )
        )
    }

    private fun loadData() {
        // Fetches only what is missing, so attaching again after the data is in the store sends no
        // new request.
        if (this.exhibitorsState.exhibitors == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS, this.eventId)
        }
        if (this.exhibitorsState.categories == null) {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITOR_CATEGORIES)
        }
    }
}
