package com.dradavia.personifyevents.business

import com.dradavia.personifyevents.business.error.ErrorAction
import com.dradavia.personifyevents.error.AppError
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.Logger

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Common base of the side effects that load event data off the main thread.
 */
abstract class BaseSideEffect {
    /**
     * Runs the job off the main thread; a failure is logged, and an AppError is also sent to error
     * reporting. The state is left as it was.
     */
    protected fun launchJob(job: suspend () -> Unit) {
        val errorHandler = CoroutineExceptionHandler { _, e ->
            Logger.logError(e)
            if (e is AppError) ActionDispatcher.emit(ErrorAction.SEND_ERROR, e)
        }
        GlobalScope.launch(errorHandler) { job() }
    }
}
