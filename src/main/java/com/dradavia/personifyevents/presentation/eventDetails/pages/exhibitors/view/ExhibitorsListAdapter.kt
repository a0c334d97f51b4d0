/*
 * Adapter for a mixed list of category headings and exhibitor rows, used by both exhibitor lists.
 * applyRows replaces rows, theme colour and both exhibitor callbacks together and redraws
 * everything. View type 0 marks a heading and 1 an exhibitor; that choice is made per row and also
 * picks the layout to inflate. Holders are anonymous, so child views are looked up by id at each
 * bind.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor

/**
 * Shows exhibitor rows (name, booth, favourite star) and category headings; a tap on a heading
 * goes to onHeadingClick with the category id.
 */
class ExhibitorsListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var rows: List<ExhibitorsListRow> = emptyList()
    /**
     * Null makes favourite stars fall back to the app's indigo.
     */
    private var themeColor: Int? = null
    private var onSelectExhibitor: ((Exhibitor) -> Unit)? = null
    private var toggleFavorite: ((Exhibitor) -> Unit)? = null
    /**
     * Set directly by the owner, not through applyRows, so applyRows leaves it untouched.
     */
    var onHeadingClick: ((Int) -> Unit)? = null

    fun applyRows(
        rows: List<ExhibitorsListRow>,
        themeColor: Int?,
        onSelectExhibitor: ((Exhibitor) -> Unit)?,
        toggleFavorite: ((Exhibitor) -> Unit)?
    ) {
        this.rows = rows
        this.themeColor = themeColor
        this.onSelectExhibitor = onSelectExhibitor
        this.toggleFavorite = toggleFavorite
        notifyDataSetChanged()
    }

    /**
     * The position of the heading of that category, or -1.
     */
    fun indexOfHeading(categoryId: Int?) =
        rows.indexOfFirst { it is ExhibitorsListRow.Heading && it.categoryId == categoryId }

    override fun getItemCount() = rows.size

    /**
     * Type 0 for headings and 1 for exhibitors; onCreateViewHolder maps the same numbers to
     * layouts.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is ExhibitorsListRow.Heading) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.a_event_details_f_exhibitor_category_item
        else R.layout.a_event_details_f_exhibitors_list_item
        // An empty holder subclass; binding finds the child views from itemView every time.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val view = holder.itemView
        val density = view.resources.displayMetrics.density
        // Indents by level: 16dp plus 16dp per level, converted with density. For example, level 1
        // at density 2.0 gives (16 + 16) × 2 = 64px. Only the left padding changes; the others are
        // kept.
        view.setPadding(((16 + 16 * row.level) * density).toInt(), view.paddingTop, view.paddingRight, view.paddingBottom)
        when (row) {
            is ExhibitorsListRow.Heading -> {
                // The arrow shows the state, ▾ for open and ▸ for closed, e.g. "▸ Food" for a
                // closed heading.
                view.findViewById<TextView>(R.id.exhibitor_category_item_title).text =
                    "${if (row.isExpanded) "▾" else "▸"} ${row.title}"
                // The heading only reports its id; the owner decides what a tap does and then
                // applies new rows.
                view.setOnClickListener { onHeadingClick?.invoke(row.categoryId) }
            }
            is ExhibitorsListRow.Item -> {
                val exhibitor = row.exhibitor
                view.findViewById<TextView>(R.id.exhibitors_list_item_name).text = exhibitor.exhibitorName
                // A null booth clears the text, so a recycled row shows nothing from an earlier
                // exhibitor.
                view.findViewById<TextView>(R.id.exhibitors_list_item_booth).text = exhibitor.boothLabel ?: ""
                val favorite = view.findViewById<ImageView>(R.id.exhibitors_list_item_favorite)
                // A favourite's star takes the event's theme colour, the others stay grey.
                favorite.setColorFilter(
                    if (exhibitor.isFavorite == true) themeColor ?: ContextCompat.getColor(view.context, R.color.primary_indigo_500)
                    else ContextCompat.getColor(view.context, R.color.nav_drawer_item_icon_color_default)
                )
                // The selected state follows the same isFavorite check as the tint, with null
                // counting as not favourite.
                favorite.isSelected = exhibitor.isFavorite == true
                // The star has its own listener, so a tap on it toggles the favourite without also
                // running the row's select callback.
                favorite.setOnClickListener { toggleFavorite?.invoke(exhibitor) }
                view.setOnClickListener { onSelectExhibitor?.invoke(exhibitor) }
            }
        }
    }
}
