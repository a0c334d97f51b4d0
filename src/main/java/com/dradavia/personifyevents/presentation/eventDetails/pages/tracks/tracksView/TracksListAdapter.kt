package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.tracksView

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R

/**
 * One row per track; a tap calls onTrackSelected of the props last applied.
 */
class TracksListAdapter : RecyclerView.Adapter<TracksListAdapter.ViewHolder>() {
    private var props = TracksViewProps()

    fun applyProps(newProps: TracksViewProps) {
        props = newProps
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = props.trackItems?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_tracks_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val track = props.trackItems?.get(position) ?: return
        holder.name.text = track.name
        holder.itemView.setOnClickListener { props.onTrackSelected?.invoke(track) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.a_event_details_f_tracks_list_item_name)
    }
}
