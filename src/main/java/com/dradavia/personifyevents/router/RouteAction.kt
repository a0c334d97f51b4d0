/*
 * Actions that navigate inside the app or hand off to the browser, phone, email or a media player.
 */
package com.dradavia.personifyevents.router

import com.dradavia.personifyevents.utils.redux.IAction

enum class RouteAction : IAction {
    ROUTE_BACK,
    ROUTE_TO_EVENT_DETAILS,
    EXTERNAL_ROUTE_TO_BROWSER,
    EXTERNAL_ROUTE_CALL,
    EXTERNAL_ROUTE_EMAIL,
    EXTERNAL_ROUTE_TO_MEDIA_PLAYER
}
