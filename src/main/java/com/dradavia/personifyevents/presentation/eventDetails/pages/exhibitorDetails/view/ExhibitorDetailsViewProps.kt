/*
 * Holds the inputs an exhibitor details view renders from: the exhibitor, the event's theme
 * colours, and callbacks through which the view hands user actions back to its owner.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.exhibitorDetails.view

import android.net.Uri
import com.dradavia.personifyevents.business.eventDetails.EventCustomization
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.presentation.Props

/**
 * Every field defaults to null, so a view can receive partial props before its data has loaded.
 */
data class ExhibitorDetailsViewProps(
        val exhibitor: Exhibitor? = null,
        val customizationColors: EventCustomization? = null,
        val openMapPage: (() -> Unit)? = null,
        val toggleFavorite: ((exhibitor: Exhibitor) -> Unit)? = null,
        val toggleVisited: ((exhibitor: Exhibitor) -> Unit)? = null,
        val openUrl: ((uri: Uri) -> Unit)? = null,
        val callToNumber: ((phoneNumber: String) -> Unit)? = null,
        val sendEmail: ((email: String) -> Unit)? = null
) : Props()
