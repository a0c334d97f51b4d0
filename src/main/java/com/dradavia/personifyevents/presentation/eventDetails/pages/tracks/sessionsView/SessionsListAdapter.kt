/*
 * Backs the sessions RecyclerView with a flat row list, where separators and session rows are told
 * apart by their props class. applyProps replaces the whole list and redraws everything.
 * getItemViewType picks the layout, and onBindViewHolder fills a holder only when the holder kind
 * and the row class agree. Tap and star callbacks come from each row's props.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.sessionsView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R

/**
 * Shows separator rows and session rows; a row tap selects the session and a star tap toggles its
 * favourite flag.
 */
class SessionsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var props = SessionsListAdapterProps()

    fun applyProps(newProps: SessionsListAdapterProps) {
        props = newProps
        // Every row is redrawn on each applyProps, with no diffing of the old list against the new
        // one.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = props.list.size

    override fun getItemViewType(position: Int): Int =
        if (props.list[position] is SessionsListSeparatorProps) separatorType else itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == separatorType) {
            SeparatorHolder(inflater.inflate(R.layout.a_event_details_f_sessions_list_separator, parent, false))
        } else {
            ItemHolder(inflater.inflate(R.layout.a_event_details_f_sessions_list_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = props.list[position]
        // Both the holder and the row are checked, so a row of an unexpected class leaves the
        // holder as it was bound before.
        if (holder is SeparatorHolder && row is SessionsListSeparatorProps) {
            holder.title.text = row.title
        } else if (holder is ItemHolder && row is SessionsListItemProps) {
            val session = row.sessionBucket
            val context = holder.itemView.context
            holder.title.text = session.title
            // Shows the time as "start - end", for example "10:00 - 11:00".
            holder.time.text = "${session.startTime} - ${session.endTime}"
            holder.room.text = session.roomNumber ?: ""
            holder.favorite.isActivated = session.isFavorite
            // A favourite takes the row's themeColor, or the default indigo when themeColor is
            // null. A non-favourite always gets the off colour.
            holder.favorite.setColorFilter(if (session.isFavorite) {
                row.themeColor ?: ContextCompat.getColor(context, R.color.primary_indigo_500)
            } else ContextCompat.getColor(context, R.color.session_favorite_off))
            // The listeners are set on every bind because holders are recycled. Otherwise a reused
            // row would call back with the session it showed before.
            holder.itemView.setOnClickListener { row.onSelectSession?.invoke(session) }
            holder.favorite.setOnClickListener { row.toggleFavorite?.invoke(session) }
        }
    }

    class SeparatorHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.a_event_details_f_sessions_list_separator_title)
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.a_event_details_f_sessions_list_item_title)
        val time: TextView = view.findViewById(R.id.a_event_details_f_sessions_list_item_time)
        val room: TextView = view.findViewById(R.id.a_event_details_f_sessions_list_item_room)
        val favorite: ImageView = view.findViewById(R.id.a_event_details_f_sessions_list_item_favorite)
    }

    private companion object {
        const val separatorType = 0
        const val itemType = 1
    }
}
