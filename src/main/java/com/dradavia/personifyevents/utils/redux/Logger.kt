/*
 * Writes debug and error lines to Logcat under one shared tag.
 */
package com.dradavia.personifyevents.utils.redux

import android.util.Log

object Logger {
    private const val tag = "DradaviaEvents"

    fun logMsg(source: Any, vararg msg: Any?) {
        // A String source is used as the prefix itself; any other object gives its class's simple
        // name.
        Log.d(tag, "${if (source is String) source else source.javaClass.simpleName}: ${msg.joinToString(" ")}")
    }

    fun logError(e: Throwable) {
        Log.e(tag, e.message ?: e.toString(), e)
    }
}
