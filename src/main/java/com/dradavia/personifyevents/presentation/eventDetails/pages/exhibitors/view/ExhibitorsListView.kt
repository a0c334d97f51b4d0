/*
 * Flat exhibitor list that falls back to an empty-state message. applyProps stores the props and
 * picks between the list and a message from the exhibitors and the query. It always hands the
 * adapter fresh level-0 rows with the current colour and callbacks. The scroll listener added in
 * bindView reads the stored props, so bindView must come first, and each later applyProps swaps
 * the callback it calls.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view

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
 * A list of exhibitors, or a message while loading or when nothing matches. bindView must run
 * before applyProps.
 */
class ExhibitorsListView : LinearLayout, ICustomView<ExhibitorsListViewProps> {
    private lateinit var list: RecyclerView
    private lateinit var emptyState: EmptyStateView
    /**
     * Starts with defaults, so a scroll before the first applyProps calls nothing.
     */
    private var props = ExhibitorsListViewProps()
    private val adapter = ExhibitorsListAdapter()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_exhibitors_list, this)
    }

    override fun bindView() {
        list = findViewById(R.id.a_event_details_f_exhibitors_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Reads props when the event fires, so the latest callback is the one invoked.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Called on each scroll state change, such as dragging, settling or idle, not for
            // every scrolled pixel.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                props.onScroll?.invoke()
            }
        })
        emptyState = findViewById(R.id.a_event_details_f_exhibitors_list_empty_state)
        // The nested view must be bound before showEmptyState applies props to it.
        emptyState.bindView()
    }

    override fun applyProps(newProps: ExhibitorsListViewProps) {
        props = newProps
        val exhibitors = newProps.exhibitors
        // Null shows "Loading...". An empty list with an empty query shows "No exhibitors". An
        // empty list with any other query, even " ", shows "No exhibitors found".
        when {
            exhibitors == null -> showEmptyState("Loading...")
            exhibitors.isEmpty() && newProps.query.isEmpty() -> showEmptyState("No exhibitors")
            exhibitors.isEmpty() -> showEmptyState("No exhibitors found")
            else -> {
                emptyState.visibility = View.GONE
                list.visibility = View.VISIBLE
            }
        }
        // Runs in every case, so a null or empty list also clears old rows from the adapter.
        adapter.applyRows(
            exhibitors.orEmpty().map { ExhibitorsListRow.Item(it, 0) },
            newProps.customization?.themeColor,
            newProps.onSelectExhibitor,
            newProps.toggleFavorite
        )
    }

    private fun showEmptyState(title: String) {
        list.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.applyProps(EmptyStateViewProps(title))
    }
}
