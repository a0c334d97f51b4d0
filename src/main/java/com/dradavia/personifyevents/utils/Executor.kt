package com.dradavia.personifyevents.utils

import android.os.Handler
import android.os.Looper

object Executor {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs the block at once when called on the main thread, otherwise posts it there.
     */
    fun doInMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
