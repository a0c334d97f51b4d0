/*
 * Shows an event's sessions as a scrolling list grouped under date separators, or an empty-state
 * message instead. Each constructor only inflates the layout. bindView must run next to find and
 * wire the child views, and only then may applyProps be called, because both lateinit children are
 * unset until bindView. applyProps stores the props and picks the loading, empty or list state.
 * For the list state it flattens the sessions into separator and row items for the adapter.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps

class SessionsView : LinearLayout, ICustomView<SessionsViewProps> {
    private lateinit var sessionsList: RecyclerView
    private lateinit var emptyState: EmptyStateView
    /**
     * Starts as the defaults so the scroll listener can read it before the first applyProps, and
     * each applyProps replaces it whole.
     */
    private var props: SessionsViewProps = SessionsViewProps()

    /**
     * One adapter serves the view for its whole life, and each list update hands it a new flat
     * item list.
     */
    private val sessionsListAdapter = SessionsListAdapter()

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_sessions_list, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_sessions_list, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_sessions_list, this)
    }

    override fun bindView() {
        sessionsList = findViewById(R.id.a_event_details_f_sessions_list)
        sessionsList.layoutManager = LinearLayoutManager(sessionsList.context)
        sessionsList.adapter = sessionsListAdapter
        sessionsList.setHasFixedSize(true)

        // Reads props when it fires, so the latest onScroll is used. It fires on every scroll
        // state change rather than for each scrolled pixel.
        sessionsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                props.onScroll?.invoke()
            }
        })

        emptyState = findViewById(R.id.event_details_f_sessions_list_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: SessionsViewProps) {
        props = newProps

        // Null sessions means still loading. An empty list shows "No sessions found" only while a
        // query is set. Exactly one branch matches any input.
        when {
            newProps.sessions == null -> {
                showEmptyState("Loading...")
            }
            props.sessions.isNullOrEmpty() && newProps.query.isEmpty() -> {
                showEmptyState("No sessions")
            }
            props.sessions.isNullOrEmpty() && newProps.query.isNotEmpty() -> {
                showEmptyState("No sessions found")
            }
            props.sessions.isNullOrEmpty().not() -> {
                showSessionsState(newProps)
            }
        }
    }

    private fun showEmptyState(title: String) {
        sessionsList.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.applyProps(EmptyStateViewProps(title))
    }

    private fun showSessionsState(props: SessionsViewProps) {
        emptyState.visibility = View.GONE
        sessionsList.visibility = View.VISIBLE
        // Mixes separator and row items, hence the element type Any.
        val newSessionsList = ArrayList<Any>()
        val sessions: List<Session> = props.sessions ?: emptyList()
        // sessions grouped by date, each group headed by a separator
        val groupedSessions = sessions.groupBy { it.sessionDate }

        // groupBy keeps the order of each date's first session instead of sorting, so dates A, B,
        // A give separator A, rows 1 and 3, then separator B, row 2.
        groupedSessions.forEach { (date, sessions: List<Session>) ->
            newSessionsList.add(SessionsListSeparatorProps(title = date))
            // The theme color comes from the argument and the callbacks from the field, which are
            // the same object after applyProps.
            val sessionsItems = sessions.map {
                SessionsListItemProps(
                    sessionBucket = it,
                    themeColor = props.customization?.themeColor,
                    onSelectSession = this.props.onSelectSession,
                    toggleFavorite = this.props.toggleFavorite
                )
            }
            newSessionsList.addAll(sessionsItems)
        }

        sessionsListAdapter.applyProps(SessionsListAdapterProps(list = newSessionsList))
    }
}
