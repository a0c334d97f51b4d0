package com.dradavia.personifyevents.error

/**
 * A failed API call: the request path, status code and request headers go with it for reporting.
 */
class ApiError(
    val source: Any,
    message: String,
    val description: String,
    val path: String,
    val code: Int,
    val headers: Map<String, String>
) : AppError("$message: $description ($code $path)")
