/*
 * Shows the items of the shared MediaLibraryState as rows of a TextListView built in code, and
 * keeps them current while the fragment is started. onAttach requests the library when the state
 * has none. onStart hides search, renders once and subscribes updateView; onStop unsubscribes the
 * same bound reference, so state changes reach the view only between the two. A tapped row emits a
 * route action with the item's videoUrl parsed into a Uri.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryAction
import com.dradavia.personifyevents.business.eventDetails.mediaLibrary.MediaLibraryState
import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaItem
import com.dradavia.personifyevents.presentation.components.textList.TextListRow
import com.dradavia.personifyevents.presentation.components.textList.TextListView
import com.dradavia.personifyevents.presentation.components.textList.TextListViewProps
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance


/**
 * Lists the event's videos; a tap hands the video's address to an external player.
 */
class MediaLibraryFragment : EventDetailsBaseFragment() {
    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    /**
     * Looked up when the fragment is constructed; a store without a MediaLibraryState reducer
     * makes construction throw.
     */
    private val mediaLibraryState = (store.reducers[MediaLibraryState::class]?.obtainState() ?: throw Exception("can't find state")) as MediaLibraryState

    private lateinit var mediaList: TextListView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A null list means not loaded yet; an empty one is not requested again.
        if (mediaLibraryState.mediaItems == null)
            ActionDispatcher.emit(MediaLibraryAction.OBTAIN_MEDIA_LIBRARY)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // bindView runs before the view is returned, so updateView can call applyProps from
        // onStart on.
        mediaList = TextListView(inflater.context).apply { setBackgroundResource(R.color.background_white_100); bindView() }
        return mediaList
    }

    override fun onStart() {
        super.onStart()
        hideSearch()
        updateView()
        // Rendering before subscribing shows data loaded while the fragment was stopped; later
        // changes arrive through the subscription.
        mediaLibraryState.subscribe(::updateView)
    }

    override fun onStop() {
        super.onStop()
        mediaLibraryState.unsubscribe(::updateView)
    }

    private fun updateView(key: IStateKey? = null) {
        // A null item list is passed on as null rows, together with the empty-state title; a
        // missing description becomes an empty string.
        mediaList.applyProps(TextListViewProps(
            mediaLibraryState.mediaItems?.map { item -> TextListRow(item.title, item.description.orEmpty()) { play(item) } },
            getString(R.string.media_library_empty)))
    }

    private fun play(item: MediaItem) {
        ActionDispatcher.emit(RouteAction.EXTERNAL_ROUTE_TO_MEDIA_PLAYER, Uri.parse(item.videoUrl))
    }
}
