/*
 * Props for EmptyStateView: the message text, empty by default.
 */
package com.dradavia.personifyevents.presentation.components.emptyState

import com.dradavia.personifyevents.presentation.Props

data class EmptyStateViewProps(val title: String = "") : Props()
