/*
 * The single error action, which carries an AppError to send to error reporting.
 */
package com.dradavia.personifyevents.business.error

import com.dradavia.personifyevents.utils.redux.IAction

enum class ErrorAction : IAction {
    SEND_ERROR
}
