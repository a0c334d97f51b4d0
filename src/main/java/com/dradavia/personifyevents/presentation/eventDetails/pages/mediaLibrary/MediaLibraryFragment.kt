package com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryAction
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryState
import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaItem
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.F
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store

import org.kodein.di.TT
import org.kodein.di.TypeReference

/**
 * Lists the event's videos; a tap hands the video's address to an external player.
 */
class MediaLibraryFragment : EventDetailsBaseFragment() {
    private val store: Store = F.serviceLocator!!.dkodein.Instance(TT(object : TypeReference<Store>() {}), null)
    private val mediaLibraryState = (store.reducers[MediaLibraryState::class]?.obtainState() ?: throw Exception("can't find state")) as MediaLibraryState

    private lateinit var mediaList: RecyclerView
    private lateinit var emptyState: EmptyStateView
    private val mediaListAdapter = MediaLibraryAdapter(::play)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A null list means not loaded yet; an empty one is not requested again.
        if (mediaLibraryState.mediaItems == null)
            ActionDispatcher.emit(MediaLibraryAction.OBTAIN_MEDIA_LIBRARY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.a_event_details_f_media_library, container, false)
        mediaList = root.findViewById(R.id.a_event_details_f_media_library_list)
        mediaList.layoutManager = LinearLayoutManager(root.context)
        mediaList.adapter = mediaListAdapter
        emptyState = root.findViewById(R.id.a_event_details_f_media_library_empty_state)
        emptyState.bindView()
        return root
    }

    override fun onStart() {
        super.onStart()
        hideSearch()
        updateView()
        mediaLibraryState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        mediaLibraryState.unsubscribe(::updateView)
    }

    private fun updateView(key: IStateKey? = null) {
        val items = mediaLibraryState.mediaItems
        val message = when {
            items == null -> getString(R.string.media_library_loading)
            items.isEmpty() -> getString(R.string.media_library_empty)
            else -> null
        }
        emptyState.visibility = if (message == null) View.GONE else View.VISIBLE
        mediaList.visibility = if (message == null) View.VISIBLE else View.GONE
        emptyState.applyProps(EmptyStateViewProps(message ?: ""))
        mediaListAdapter.items = items ?: emptyList()
    }

    private fun play(item: MediaItem) {
        ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_TO_MEDIA_PLAYER, Uri.parse(item.videoUrl))
    }
}
