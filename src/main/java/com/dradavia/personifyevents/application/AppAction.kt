/*
 * Actions for the app's start, its moves to foreground and background, and the event database
 * copy.
 */
package com.dradavia.personifyevents.application

import com.dradavia.personifyevents.utils.redux.IAction

enum class AppAction : IAction {
    APPLICATION_START,
    APPLICATION_TO_FOREGROUND,
    APPLICATION_TO_BACKGROUND,
    COPY_EVENT_DATABASE
}
