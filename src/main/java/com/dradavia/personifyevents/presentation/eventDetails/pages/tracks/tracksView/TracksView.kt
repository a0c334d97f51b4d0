/*
 * Renders tracks as a TextListView, one row per track name with an empty subtitle, and calls
 * onTrackSelected on a tap. bindView adds a scroll listener that reads the current props, so the
 * callback from the latest applyProps is the one called. The empty text depends on whether a
 * sessions search query is set.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.tracksView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.textList.TextListRow
import com.dradavia.personifyevents.presentation.components.textList.TextListView
import com.dradavia.personifyevents.presentation.components.textList.TextListViewProps

/**
 * The list of tracks; bindView must run before applyProps.
 */
class TracksView : FrameLayout, ICustomView<TracksViewProps> {
    private val list = TextListView(context).also { addView(it) }
    private var props = TracksViewProps()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun bindView() {
        list.bindView()
        // The listener fires on every scroll state change, including the return to idle, so the
        // callback can run more than once per gesture.
        list.findViewById<RecyclerView>(R.id.c_text_list_recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                props.onSearchTracksBackClicked?.invoke()
            }
        })
    }

    override fun applyProps(newProps: TracksViewProps) {
        props = newProps
        list.applyProps(TextListViewProps(
            newProps.trackItems?.map { track -> TextListRow(track.name, "") { newProps.onTrackSelected?.invoke(track) } },
            if (newProps.sessionsSearchQuery.isEmpty()) "No tracks" else "No tracks found"))
    }
}
