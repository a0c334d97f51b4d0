package com.dradavia.personifyevents.presentation.eventDetails.pages.maps.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.textList.TextListRow
import com.dradavia.personifyevents.presentation.components.textList.TextListView
import com.dradavia.personifyevents.presentation.components.textList.TextListViewProps

/**
 * The list of an event's maps, one row per map by name. bindView must run before applyProps.
 */
class MapsView : FrameLayout, ICustomView<MapsViewProps> {
    private val list = TextListView(context).also { addView(it) }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun bindView() = list.bindView()

    override fun applyProps(newProps: MapsViewProps) = list.applyProps(TextListViewProps(
        newProps.maps?.map { map -> TextListRow(map.name, "") { newProps.onMapSelected?.invoke(map.id) } },
        context.getString(R.string.maps_empty)))
}
