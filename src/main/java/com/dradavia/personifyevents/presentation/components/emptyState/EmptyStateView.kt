/*
 * Inflates a layout holding one title into itself at construction. bindView finds that title and
 * applyProps sets its text, so bindView must run first or the lateinit title throws.
 */
package com.dradavia.personifyevents.presentation.components.emptyState

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView

/**
 * A message shown in place of a list that has nothing to show.
 */
class EmptyStateView : LinearLayout, ICustomView<EmptyStateViewProps> {
    private lateinit var title: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        // Inflated with this view as root, so the layout's children become this view's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.c_empty_state, this)
    }

    override fun bindView() {
        title = findViewById(R.id.c_empty_state_title)
    }

    override fun applyProps(newProps: EmptyStateViewProps) {
        title.text = newProps.title
    }
}
