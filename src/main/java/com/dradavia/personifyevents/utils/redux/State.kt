package com.dradavia.personifyevents.utils.redux

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of every state: subscribers are called with the key of the property that changed.
 */
abstract class State {
    private val subscribers = CopyOnWriteArrayList<(IStateKey?) -> Unit>()

    fun subscribe(subscriber: (IStateKey?) -> Unit) {
        subscribers.addIfAbsent(subscriber)
    }

    /**
     * Removes a subscriber equal to the given one, e.g. the same bound function reference.
     */
    fun unsubscribe(subscriber: (IStateKey?) -> Unit) {
        subscribers.remove(subscriber)
    }

    fun notify(key: IStateKey? = null, oldValue: Any? = null, newValue: Any? = null) {
        subscribers.forEach { it(key) }
    }
}
