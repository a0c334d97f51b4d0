package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.tracksView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps

/**
 * The list of tracks; bindView must run before applyProps.
 */
class TracksView : LinearLayout, ICustomView<TracksViewProps> {
    private lateinit var tracksList: RecyclerView
    private lateinit var emptyState: EmptyStateView
    private var props = TracksViewProps()
    private val adapter = TracksListAdapter()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_tracks_list, this)
    }

    override fun bindView() {
        tracksList = findViewById(R.id.a_event_details_f_tracks_list)
        tracksList.layoutManager = LinearLayoutManager(context)
        tracksList.adapter = adapter
        tracksList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                props.onSearchTracksBackClicked?.invoke()
            }
        })
        emptyState = findViewById(R.id.a_event_details_f_tracks_list_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: TracksViewProps) {
        props = newProps
        val tracks = newProps.trackItems
        val emptyTitle = when {
            tracks == null -> "Loading..."
            tracks.isNotEmpty() -> null
            newProps.sessionsSearchQuery.isEmpty() -> "No tracks"
            else -> "No tracks found"
        }
        tracksList.visibility = if (emptyTitle == null) View.VISIBLE else View.GONE
        emptyState.visibility = if (emptyTitle == null) View.GONE else View.VISIBLE
        emptyState.applyProps(EmptyStateViewProps(emptyTitle ?: ""))
        adapter.applyProps(newProps)
    }
}
