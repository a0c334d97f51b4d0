/*
 * Listens for dispatched actions and turns RouteAction values into Android activity starts. In-app
 * routes open EventDetailsActivity with a fade animation and push a history entry. External routes
 * hand a Uri to whatever app resolves the intent, or emit SEND_ERROR if none does. ROUTE_BACK pops
 * history and finishes the current task, or moves it to the back when history is empty. Only start
 * adds to routeHistory and only routeBack removes from it.
 */
package com.dradavia.personifyevents.router

import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.application.DradaviaEvents
import com.dradavia.personifyevents.business.error.ErrorAction
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.ActionListener
import com.dradavia.personifyevents.utils.redux.IAction

class Router(private val appContext: DradaviaEvents) : ActionListener {
    /**
     * Records a route action together with the payload it was dispatched with.
     */
    private data class RouteHistoryItem(val key: RouteAction, val data: Any?)

    private var routeHistory: MutableList<RouteHistoryItem> = mutableListOf()

    /**
     * Other actions are ignored, so the router can share a dispatcher with other listeners.
     */
    override fun dispatch(action: IAction, data: Any?) {
        when (action) {
            is RouteAction -> route(action, data)

            else -> { }
        }
    }

    private fun route(key: RouteAction, data: Any?) {
        val historyItem = RouteHistoryItem (key, data)

        // Each branch casts data to what it expects, so a wrong payload type throws
        // ClassCastException.
        when(key) {
            RouteAction.ROUTE_BACK -> routeBack()
            // The payload is the id of the event to open.
            RouteAction.ROUTE_TO_EVENT_DETAILS -> start(
                Intent(appContext, EventDetailsActivity::class.java)
                    .putExtra(EventDetailsActivity.IntentKey.Id.key, data as Int),
                historyItem
            )
            RouteAction.EXTERNAL_ROUTE_TO_BROWSER -> startExternal(
                Intent(
                    Intent.ACTION_VIEW,
                    data as Uri
                )
            )
            RouteAction.EXTERNAL_ROUTE_CALL -> startExternal(
                Intent(
                    Intent.ACTION_CALL,
                    data as Uri
                )
            )
            RouteAction.EXTERNAL_ROUTE_EMAIL -> startExternal(
                Intent(
                    Intent.ACTION_SENDTO,
                    data as Uri
                )
            )
            // The mp4 MIME type lets a video player resolve the intent.
            RouteAction.EXTERNAL_ROUTE_TO_MEDIA_PLAYER -> startExternal(Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(data as Uri, "video/mp4")
            })
        }
    }

    private fun start(intent: Intent, historyItem: RouteHistoryItem) {
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val animationTransitionBundle =
            ActivityOptions.makeCustomAnimation(appContext, R.anim.fragment_fade_enter, R.anim.fragment_fade_exit).toBundle()
        appContext.startActivity(intent, animationTransitionBundle)
        // The entry is added after startActivity, so a start that throws leaves the history
        // unchanged.
        routeHistory.add(historyItem)
    }

    private fun routeBack() {
        // After two detail screens are opened, the size is 2. One back drops it to 1 and finishes
        // the current task.
        val hasHistory = routeHistory.size > 0

        when (hasHistory) {
            // With a null currentActivity, neither branch has any effect.
            false -> appContext.currentActivity?.moveTaskToBack(true)
            true -> {
                routeHistory.removeAt(routeHistory.lastIndex)
                appContext.currentActivity?.finishAndRemoveTask()
            }
        }
    }

    private fun startExternal(intent: Intent) {
        // resolveActivity returns null when no installed app handles the intent, for example a
        // call with no dialer.
        val intentCanBeStarted = intent.resolveActivity(appContext.packageManager) != null

        when (intentCanBeStarted) {
            true -> {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(intent)
            }
            false -> {
                val errorObj = AppError("Can't resolve intent: $intent")
                ActionDispatcher.emit(ErrorAction.SEND_ERROR, errorObj)
            }
        }
    }
}
