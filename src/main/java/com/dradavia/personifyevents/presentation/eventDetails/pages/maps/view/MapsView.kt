package com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps

/**
 * The list of an event's maps, one row per map by name. bindView must run before applyProps.
 */
class MapsView : LinearLayout, ICustomView<MapsViewProps> {
    private lateinit var list: LinearLayout
    private lateinit var emptyState: EmptyStateView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_maps_list, this)
    }

    override fun bindView() {
        list = findViewById(R.id.a_event_details_f_maps_list)
        emptyState = findViewById(R.id.a_event_details_f_maps_list_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: MapsViewProps) {
        val maps = newProps.maps
        list.removeAllViews()
        // A null list is still loading; an empty one has nothing to list.
        if (maps.isNullOrEmpty()) {
            val title = if (maps == null) R.string.maps_loading else R.string.maps_empty
            emptyState.applyProps(EmptyStateViewProps(context.getString(title)))
            emptyState.visibility = View.VISIBLE
            return
        }
        emptyState.visibility = View.GONE
        val inflater = LayoutInflater.from(context)
        maps.forEach { map ->
            val row = inflater.inflate(R.layout.a_event_details_f_maps_list_item, list, false) as TextView
            row.text = map.name
            row.setOnClickListener { newProps.onMapSelected?.invoke(map.id) }
            list.addView(row)
        }
    }
}
