package com.dradavia.personifyevents.presentation.components.textList

/**
 * One row of a TextListView: a title, an optional second line and what a tap does.
 */
data class TextListRow(val title: String, val subtitle: String, val onTap: () -> Unit)
