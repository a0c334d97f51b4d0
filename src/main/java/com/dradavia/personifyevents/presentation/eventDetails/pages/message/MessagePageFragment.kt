/*
 * Builds an EmptyStateView whose text is the "message" string argument, or an empty string when
 * there are no arguments or no such key, and blanks the toolbar title each time the page starts.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateView
import com.dradavia.personifyevents.presentation.components.emptyState.EmptyStateViewProps
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsBaseFragment

/**
 * A page that only shows the "message" argument of its destination (unsupported page, no pages).
 */
class MessagePageFragment : EventDetailsBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EmptyStateView(requireContext()).apply {
            bindView()
            applyProps(EmptyStateViewProps(arguments?.getString("message") ?: ""))
        }

    override fun onStart() {
        super.onStart()
        // The toolbar belongs to the root activity and keeps the last title set, so it is cleared
        // here.
        rootActivity.toolbar.title = ""
    }
}
