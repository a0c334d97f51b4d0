/*
 * Database error whose message starts with the failing object's simple class name, e.g.
 * "TracksDbEntity: db is null".
 */
package com.dradavia.personifyevents.error

class DbError(val source: Any, message: String) : AppError("${source.javaClass.simpleName}: $message")
