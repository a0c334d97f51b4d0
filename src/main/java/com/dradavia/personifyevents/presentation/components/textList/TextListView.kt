/*
 * Wraps a RecyclerView backed by TextListAdapter and an EmptyStateView, showing one or the other.
 * bindView must run before applyProps, since it wires the list and binds the empty state.
 * applyProps then passes rows to the adapter and picks which of the two is visible.
 */
package com.dradavia.personifyevents.presentation.components.textList

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps

/**
 * A tappable list of one- or two-line rows, or a message when there are none.
 */
class TextListView : FrameLayout, ICustomView<TextListViewProps> {
    private lateinit var list: RecyclerView
    private lateinit var emptyState: EmptyStateView
    /**
     * Created with the view and kept for its whole life; bindView attaches it to the list.
     */
    private val adapter = TextListAdapter()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        LayoutInflater.from(context).inflate(R.layout.c_text_list, this)
    }

    override fun bindView() {
        list = findViewById(R.id.c_text_list_recycler)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        emptyState = findViewById(R.id.c_text_list_empty_state)
        // The nested view needs its own bindView before applyProps is called on it below.
        emptyState.bindView()
    }

    override fun applyProps(newProps: TextListViewProps) {
        val rows = newProps.rows
        // Null rows still clear the adapter, so no earlier rows stay behind the message.
        adapter.rows = rows.orEmpty()
        list.visibility = if (rows.isNullOrEmpty()) View.GONE else View.VISIBLE
        emptyState.visibility = if (rows.isNullOrEmpty()) View.VISIBLE else View.GONE
        // Null rows read "Loading...", and an empty list shows emptyTitle; the text is set even
        // when the message is hidden.
        emptyState.applyProps(EmptyStateViewProps(if (rows == null) "Loading..." else newProps.emptyTitle))
    }
}
