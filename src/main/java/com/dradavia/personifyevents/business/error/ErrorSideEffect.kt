package com.dradavia.personifyevents.business.error

import com.dradavia.personifyevents.constants.AppConstants
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.utils.redux.Logger

import io.sentry.Sentry

object ErrorSideEffect {
    /**
     * Tags every later report with the container, so reports can be told apart by app build.
     */
    fun register() {
        Sentry.configureScope { it.setTag("containerId", AppConstants.containerId) }
    }

    fun sendError(error: AppError) {
        Logger.logError(error)
        Sentry.captureException(error)
    }
}
