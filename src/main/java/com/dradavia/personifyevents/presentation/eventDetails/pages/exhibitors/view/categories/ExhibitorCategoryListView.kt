/*
 * Builds a tree of category headings and exhibitor rows from props and keeps the set of open
 * categories itself, outside the props. applyProps stores the props and, once per new pair of
 * initial ids, opens those categories. It then renders and scrolls that heading to the top. A
 * heading tap only flips the set and renders again from the stored props. render picks the empty
 * message and flattens the tree depth-first through addRows into the adapter.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.categories

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorCategory
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.ExhibitorsListAdapter
import com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitors.view.ExhibitorsListRow

/**
 * Categories with their sub-categories and exhibitors; a tap on a heading opens or closes it.
 * While a search is typed every category left by the search is shown open. A new initial
 * category or sub-category id opens it (and its parent) and scrolls to it.
 */
class ExhibitorCategoryListView : LinearLayout, ICustomView<ExhibitorCategoryListViewProps> {
    private lateinit var list: RecyclerView
    private lateinit var emptyState: EmptyStateView
    private var props = ExhibitorCategoryListViewProps()
    private val adapter = ExhibitorsListAdapter()
    /**
     * Ids of opened categories and sub-categories; kept across applyProps, changed by heading
     * taps, and emptied at once only by collapseAll.
     */
    private val expandedIds = mutableSetOf<Int>()
    /**
     * The initial ids last opened, so the same pair in later props does not reopen a category the
     * user closed or scroll again.
     */
    private var openedInitialIds: Pair<Int?, Int?> = Pair(null, null)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.a_event_details_f_exhibitors_list, this)
    }

    override fun bindView() {
        list = findViewById(R.id.a_event_details_f_exhibitors_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                props.onScroll?.invoke()
            }
        })
        // remove returns false when the id was not open, so this one line toggles: open ids close
        // and closed ids open.
        adapter.onHeadingClick = { id ->
            if (!expandedIds.remove(id)) expandedIds.add(id)
            render()
        }
        emptyState = findViewById(R.id.a_event_details_f_exhibitors_list_empty_state)
        emptyState.bindView()
    }

    override fun applyProps(newProps: ExhibitorCategoryListViewProps) {
        props = newProps
        val initialIds = Pair(newProps.initialCategoryId, newProps.initialSubCategoryId)
        // Stays null unless new initial ids are handled; indexOfHeading(null) then matches no
        // heading, since every heading has an Int id, so no scroll happens.
        var scrollToId: Int? = null
        // Waits for the categories, since a sub-category's parent is found among them.
        if (initialIds != openedInitialIds && newProps.categories != null) {
            // Recorded only once categories are present, so ids that arrive before loading are
            // handled on a later applyProps.
            openedInitialIds = initialIds
            newProps.initialCategoryId?.let { expandedIds.add(it); scrollToId = it }
            newProps.initialSubCategoryId?.let { subId ->
                expandedIds.add(subId)
                // Only a direct child of a top-level category finds its parent here, because the
                // search looks one level into the top-level list.
                newProps.categories?.firstOrNull { parent -> parent.subCategories.any { it.id == subId } }
                    ?.let { expandedIds.add(it.id) }
                // When both ids are set, the sub-category wins as the scroll target. For example,
                // (5, 12) opens 5, 12 and 12's parent, then scrolls to 12.
                scrollToId = subId
            }
        }
        // Rendering comes first, so the heading position is read from rows that already include
        // the newly opened categories.
        render()
        // An id with no heading among the rows, e.g. a category missing from the list, gives -1
        // and no scroll.
        val position = adapter.indexOfHeading(scrollToId)
        // Offset 0 puts the heading at the top edge of the list.
        if (position >= 0) (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    fun collapseAll() {
        // openedInitialIds is kept, so the same initial ids do not reopen anything; a non-blank
        // query still shows every heading open.
        expandedIds.clear()
        render()
    }

    private fun render() {
        val categories = props.categories
        // Same messages as the flat list, except that an empty list with no query reads "No
        // categories".
        when {
            categories == null -> showEmptyState("Loading...")
            categories.isEmpty() && props.query.isEmpty() -> showEmptyState("No categories")
            categories.isEmpty() -> showEmptyState("No exhibitors found")
            else -> {
                emptyState.visibility = View.GONE
                list.visibility = View.VISIBLE
            }
        }
        val rows = mutableListOf<ExhibitorsListRow>()
        // Each top-level category starts at level 0, and addRows goes one level deeper per
        // nesting.
        categories.orEmpty().forEach { addRows(rows, it, 0) }
        adapter.applyRows(rows, props.customization?.themeColor, props.onSelectExhibitor, props.toggleFavorite)
    }

    private fun addRows(rows: MutableList<ExhibitorsListRow>, category: ExhibitorCategory, level: Int) {
        // Any non-blank query opens every heading without touching expandedIds, so clearing the
        // search returns to the user's own open set.
        val isExpanded = category.id in expandedIds || props.query.isNotBlank()
        rows.add(ExhibitorsListRow.Heading(category.id, category.name, isExpanded, level))
        // A closed heading adds no children, so its whole subtree is left out of the rows.
        if (!isExpanded) return
        // Sub-categories come before the category's own exhibitors, each one level deeper. For
        // example, a level-0 category with one sub-category and one exhibitor gives heading 0, sub
        // heading 1, item 1.
        category.subCategories.forEach { addRows(rows, it, level + 1) }
        // Exhibitor ids with no match in props.exhibitors are skipped, so a null exhibitors list
        // shows headings only; each lookup scans the whole list.
        category.exhibitorIds.forEach { id ->
            props.exhibitors?.firstOrNull { it.id == id }?.let { rows.add(ExhibitorsListRow.Item(it, level + 1)) }
        }
    }

    private fun showEmptyState(title: String) {
        list.visibility = View.GONE
        emptyState.visibility = View.VISIBLE
        emptyState.applyProps(EmptyStateViewProps(title))
    }
}
