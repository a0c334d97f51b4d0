/*
 * Base exception for the app's own errors, carrying only a message.
 */
package com.dradavia.personifyevents.error

open class AppError(message: String) : Exception(message)
