/*
 * Shows one speaker's profile and sessions on a two-page pager that is kept in step with the host
 * activity's tab bar. The speaker id comes from the fragment arguments and is matched against the
 * speakers list in the shared store, and the sessions come from the tracks state. onAttach
 * requests any list that is still missing, and onCreateView builds the pages. onStart subscribes
 * to both states, adds the tabs and renders, and onStop unsubscribes. Tapping a session opens the
 * session details page for that session's id.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.maps.SpeakersState
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.business.eventDetails.speakers.model.SpeakerWithSessionIds
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksAction
import com.dradavia.personifyevents.business.eventDetails.tracks.TracksState
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.ViewPagerAdapter
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.sessionDetails.SessionDetailsFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.SpeakerDetailsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.SpeakerDetailsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.SpeakerSessionsView
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view.SpeakerSessionsViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakers.SpeakersViewHelper
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance

class SpeakerDetailsFragment : EventDetailsBaseFragment() {
    enum class BundleKey(val key: String) { SpeakerId("SpeakerId") }

    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    /**
     * Each state is looked up once, when the fragment is constructed. If the store has no reducer
     * for that state class, construction throws, so these reducers must be registered before this
     * fragment is created.
     */
    private val speakersState = (store.reducers[SpeakersState::class]?.obtainState()
        ?: throw Exception("can't find state")) as SpeakersState
    private val tracksState = (store.reducers[TracksState::class]?.obtainState()
        ?: throw Exception("can't find state")) as TracksState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState

    // view refs
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: ViewPagerAdapter
    /**
     * These two views are created in buildPages during onCreateView. updateView reads them, so it
     * must not run before the view exists.
     */
    private lateinit var speakerDetailsView: SpeakerDetailsView
    private lateinit var speakerSessionsView: SpeakerSessionsView

    // binded data
    private var currentTabIndex: Int = SpeakerDetailsTabType.Details.intValue

    /**
     * Bundle.getInt returns 0 when the key is absent. A missing speaker id therefore matches id 0,
     * and the result is null only when there are no arguments at all.
     */
    private fun getSpeakerId(): Int? = arguments?.getInt(BundleKey.SpeakerId.key)

    /**
     * Returns null while the speakers list is unloaded or when no speaker has the requested id.
     * The views then receive a null speaker.
     */
    private fun getSelectedSpeaker(): SpeakerWithSessionIds? = speakersState.speakers?.
        firstOrNull { it.speaker.speakerId == getSpeakerId() }

    /**
     * Throws if the event details state has no event id. It is only called from loadData, when a
     * list still has to be fetched.
     */
    private fun getEventId() = eventDetailsState.eventId!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * The toolbar's home button behaves exactly like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            rootActivity.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Runs before any view exists, so it only dispatches the requests. Rendering waits for the
     * state subscriptions made in onStart.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.a_event_details_f_speaker_details, container, false).apply {
            bindView(this)
        }
    }

    override fun onStart() {
        super.onStart()

        // Both states notify the same updateView, so a change to either list redraws the title and
        // both pages.
        speakersState.subscribe(::updateView)
        tracksState.subscribe(::updateView)

        hideSearch()
        setupTabBar()
        updateView()
    }

    override fun onStop() {
        super.onStop()

        speakersState.unsubscribe(::updateView)
        tracksState.unsubscribe(::updateView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateView()
    }

    private fun bindView(root: View) {
        viewPager = root.findViewById(R.id.a_event_details_f_speaker_details_view_pager)
        // A swipe stores the new index and selects the matching tab. The tab listener added in
        // setupTabBar then sets the pager to that same page, so the index, pager and tab bar
        // agree.
        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled( position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                val tab = tabLayout.getTabAt(currentTabIndex)
                tab?.select()
            }
        })
        // Page order has to match the tab order in setupTabBar: position 0 is details and position
        // 1 is sessions.
        viewPagerAdapter = ViewPagerAdapter(buildPages())
        viewPager.adapter = viewPagerAdapter
        // Restores the last chosen page when the view is recreated.
        viewPager.currentItem = currentTabIndex
    }

    private fun setupTabBar() {
        tabLayout = rootActivity.findViewById(R.id.tab_layout)
        // Tabs are added unselected and before the listener is attached, so adding them does not
        // move the pager.
        tabLayout.addTab(
            tabLayout.newTab().setText(
                context?.resources?.getString(R.string.speaker_details_tab_title)
            ),
            false
        )
        tabLayout.addTab(
            tabLayout.newTab().setText(
                context?.resources?.getString(R.string.speaker_sessions_tab_title)
            ),
            false
        )
        tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) { }
            override fun onTabUnselected(tab: TabLayout.Tab?) { }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to the Details index.
                currentTabIndex = tab?.position ?: SpeakerDetailsTabType.Details.intValue
                viewPager.currentItem = currentTabIndex
            }
        })
        // Explicitly selects the stored tab after the listener is attached, which also sets the
        // pager to that page.
        val tab = tabLayout.getTabAt(currentTabIndex)
        tab?.select()
        tabLayout.visibility = View.VISIBLE
    }

    private fun buildPages(): List<View> {
        val pages = mutableListOf<View>()

        // Nav Item: Details
        speakerDetailsView = SpeakerDetailsView(requireContext()).apply { bindView() }
        pages.add(speakerDetailsView)

        // Nav Item: Sessions
        speakerSessionsView = SpeakerSessionsView(requireContext()).apply { bindView() }
        pages.add(speakerSessionsView)

        return pages
    }

    private fun updateView(key: IStateKey? = null) {
        // The title is only set once speakers are loaded. If the list is loaded but has no
        // matching id, getSpeakerFullName receives null.
        if (speakersState.speakers != null) {
            val selectedSpeaker = getSelectedSpeaker()
            rootActivity.toolbar.title = SpeakersViewHelper.getSpeakerFullName(selectedSpeaker?.speaker)
        }
        // Both pages are updated even before data arrives, with null speaker data until the lists
        // load.
        speakerDetailsView.applyProps(SpeakerDetailsViewProps(
            speaker = getSelectedSpeaker()
        ))
        // Either argument may be null: the session ids when no speaker is selected, and the
        // sessions while tracks are unloaded.
        speakerSessionsView.applyProps(SpeakerSessionsViewProps(
            sessions = SpeakersViewHelper.filterSpeakerSessions(getSelectedSpeaker()?.sessionIds, tracksState.sessions),
            onTapSession = { navigateToSessionDetails(it) }
        ))
    }

    private fun loadData() {
        // Requests are sent only for lists that are still null. For example, if speakers are
        // cached but sessions are not, only OBTAIN_SESSIONS is emitted, with the current event id.
        if (speakersState.speakers == null) ActionDispatcher.emit(SpeakerAction.OBTAIN_SPEAKERS, getEventId())
        if (tracksState.sessions == null) ActionDispatcher.emit(TracksAction.OBTAIN_SESSIONS, getEventId())
    }

    private fun navigateToSessionDetails(session: Session) {
        // Uses SessionDetailsFragment's own bundle key so that page can read the session id back.
        val bundle = bundleOf(SessionDetailsFragment.BundleKey.SessionId.key to session.sessionId)
        rootActivity.activatePage(R.id.a_event_details_nav_tracks_session_details, bundle)
    }
}
