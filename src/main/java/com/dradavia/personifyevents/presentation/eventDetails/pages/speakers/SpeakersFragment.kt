/*
 * Lists the event's speakers from SpeakersState in a TextListView, and requests them on attach
 * only when they are not loaded. The search query lives on the fragment, not in the store. Each
 * change re-filters through SpeakersViewHelper.filterSpeakers and re-renders at once, without
 * debounce. onStart subscribes updateView to the state and renders, and onStop unsubscribes. A row
 * tap opens the details page with the speaker's id.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.EventDetailsState
import com.dradavia.personifyevents.business.eventDetails.maps.SpeakersState
import com.dradavia.personifyevents.business.eventDetails.speakers.SpeakerAction
import com.dradavia.personifyevents.database.eventData.speakers.SpeakerItem
import com.dradavia.personifyevents.presentation.components.textList.TextListRow
import com.dradavia.personifyevents.presentation.components.textList.TextListView
import com.dradavia.personifyevents.presentation.components.textList.TextListViewProps
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.SpeakerDetailsFragment
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store

import org.kodein.di.generic.instance

/**
 * The event's speakers, one row each, narrowed by the search field; a tap opens the speaker's
 * details.
 */
class SpeakersFragment : EventDetailsBaseFragment() {
    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    /**
     * Looked up at construction, and it throws if the store has no SpeakersState or
     * EventDetailsState reducer.
     */
    private val speakersState = (store.reducers[SpeakersState::class]?.obtainState()
        ?: throw Exception("can't find state")) as SpeakersState
    private val eventDetailsState = (store.reducers[EventDetailsState::class]?.obtainState()
        ?: throw Exception("can't find state")) as EventDetailsState

    private lateinit var listView: TextListView
    // Kept on the fragment, so the query is still applied when the user comes back from details.
    private var searchQuery = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // eventId is passed as it is, without a null check, unlike the non-null eventId used in
        // SessionsFragment.
        if (speakersState.speakers == null) ActionDispatcher.emit(SpeakerAction.OBTAIN_SPEAKERS, eventDetailsState.eventId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.a_event_details_f_speakers, container, false)
        listView = root.findViewById<TextListView>(R.id.a_event_details_f_speakers_list).apply { bindView() }
        return root
    }

    override fun onStart() {
        super.onStart()
        speakersState.subscribe(::updateView)
        setupSearch()
        // Renders right away from the current state, because subscribing alone does not show data
        // that is already loaded.
        updateView()
    }

    override fun onStop() {
        super.onStop()
        speakersState.unsubscribe(::updateView)
    }

    private fun setupSearch() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                hideSearchKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                searchQuery = newText ?: ""
                updateView()
                return false
            }
        })
        setupSearch(searchQuery)
    }

    private fun updateView(key: IStateKey? = null) {
        // filterSpeakers returns null while speakers are not loaded, so rows is null too. A blank
        // query keeps every speaker.
        val speakers = SpeakersViewHelper.filterSpeakers(speakersState.speakers, searchQuery)
        listView.applyProps(TextListViewProps(
            rows = speakers?.map { TextListRow(SpeakersViewHelper.getSpeakerFullName(it.speaker), subtitle(it.speaker)) { navigateToDetails(it.speaker) } },
            emptyTitle = getString(if (searchQuery.isBlank()) R.string.speakers_empty else R.string.speakers_not_found)
        ))
    }

    /**
     * Blank or null parts are dropped before joining. A title of "X" with a blank company gives
     * "X", both parts give "X, Y", and neither gives "".
     */
    private fun subtitle(speaker: SpeakerItem) = listOf(speaker.title, speaker.company).filterNot { it.isNullOrBlank() }.joinToString(", ")

    private fun navigateToDetails(speaker: SpeakerItem) {
        rootActivity.activatePage(R.id.a_event_details_nav_speaker_details, bundleOf(SpeakerDetailsFragment.BundleKey.SpeakerId.key to speaker.speakerId))
    }
}
