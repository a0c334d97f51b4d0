package com.dradavia.personifyevents.presentation.eventDetails

import android.net.Uri

import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

/**
 * Base of the pages that show HTML: a tapped link opens by its scheme.
 */
abstract class EventDetailsWebContentFragment : EventDetailsBaseFragment() {
    /**
     * mailto: opens the email app, tel: the phone, any other link the browser; null does nothing.
     */
    open fun handleUrl(uri: Uri?) {
        uri ?: return
        val route = when (uri.scheme?.lowercase()) {
            "mailto" -> RouteAction.EXTERNAL_ROUTE_EMAIL
            "tel" -> RouteAction.EXTERNAL_ROUTE_CALL
            else -> RouteAction.EXTERNAL_ROUTE_TO_BROWSER
        }
        ActionDispatcher.emit(route, uri)
    }
}
