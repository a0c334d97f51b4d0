/*
 * RecyclerView adapter for TextListRow items. Replacing rows redraws the whole list. Each bound
 * row shows its title, shows or hides its subtitle, and runs its own onTap when tapped.
 */
package com.dradavia.personifyevents.presentation.components.textList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R

class TextListAdapter : RecyclerView.Adapter<TextListAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder and reused whenever the holder is bound to another row.
         */
        val title: TextView = view.findViewById(R.id.c_text_list_row_title)
        val subtitle: TextView = view.findViewById(R.id.c_text_list_row_subtitle)
    }

    var rows: List<TextListRow> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws all rows, with no diffing against the old list.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.c_text_list_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        holder.title.text = row.title
        holder.subtitle.text = row.subtitle
        // An empty subtitle hides its view so the row shrinks to one line; a subtitle of only
        // spaces is not empty and stays visible.
        holder.subtitle.visibility = if (row.subtitle.isEmpty()) View.GONE else View.VISIBLE
        // A new listener on each bind, since recycled holders move between rows; it captures the
        // row at this position.
        holder.itemView.setOnClickListener { row.onTap() }
    }

    override fun getItemCount() = rows.size
}
