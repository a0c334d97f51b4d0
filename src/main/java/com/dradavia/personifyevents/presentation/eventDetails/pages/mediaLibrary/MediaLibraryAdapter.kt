package com.dradavia.personifyevents.presentation.eventDetails.pages.mediaLibrary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaItem

/**
 * One row per video with its title and description; a tap on a row calls onSelect with its video.
 */
class MediaLibraryAdapter(private val onSelect: (MediaItem) -> Unit) : RecyclerView.Adapter<MediaLibraryAdapter.ViewHolder>() {
    var items: List<MediaItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.a_event_details_f_media_library_item_title)
        val description: TextView = view.findViewById(R.id.a_event_details_f_media_library_item_description)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.a_event_details_f_media_library_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.description.text = item.description
        holder.description.visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onSelect(item) }
    }
}
