package com.dradavia.personifyevents.presentation.eventDetails.pages.nativeContent.view

import android.net.Uri

import com.dradavia.personifyevents.presentation.Props

/**
 * text is HTML; null shows nothing. onUrlClick gets the address of a tapped link.
 */
data class NativeContentViewProps(
    val text: String? = null,
    val onUrlClick: ((Uri) -> Unit)? = null
) : Props()
