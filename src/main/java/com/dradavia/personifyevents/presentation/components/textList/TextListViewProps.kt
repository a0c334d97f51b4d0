package com.dradavia.personifyevents.presentation.components.textList

import com.dradavia.personifyevents.presentation.Props

/**
 * Null rows mean still loading; an empty list shows emptyTitle.
 */
data class TextListViewProps(val rows: List<TextListRow>? = null, val emptyTitle: String = "") : Props()
