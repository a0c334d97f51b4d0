/*
 * Holds the display data and callbacks that a BoothView draws from; boothId stays null unless
 * supplied, and both callbacks are optional.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.BoothView

import android.view.MotionEvent
import android.view.View

import com.dradavia.personifyevents.presentation.Props

data class BoothViewProps(
        val boothId: Int? = null,
        val logoUrl: String = "",
        val title: String = "",
        val isFavorite: Boolean = false,
        val onTouch: ((View, MotionEvent) -> Boolean)? = null,
        val onBoothSelected: ((Int) -> Unit)? = null
    ) : Props()
