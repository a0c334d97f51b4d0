package com.dradavia.personifyevents.utils.redux

import android.os.Handler
import android.os.Looper

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands every action to every subscribed listener, in subscription order.
 */
object ActionDispatcher {
    private val listeners = CopyOnWriteArrayList<ActionListener>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun subscribe(listener: ActionListener) {
        listeners.addIfAbsent(listener)
    }

    fun unsubscribe(listener: ActionListener) {
        listeners.remove(listener)
    }

    /**
     * Queues the action on the main thread: it is delivered later, after the caller returns, and
     * queued actions are delivered in the order they were emitted.
     */
    fun emit(action: IAction, data: Any? = null) {
        mainHandler.post { emitSync(action, data) }
    }

    /**
     * Delivers the action now, on the calling thread, before returning.
     */
    fun emitSync(action: IAction, data: Any? = null) {
        listeners.forEach { it.dispatch(action, data) }
    }
}
