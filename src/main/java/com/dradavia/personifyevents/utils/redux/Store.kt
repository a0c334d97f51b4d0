package com.dradavia.personifyevents.utils.redux

import kotlin.reflect.KClass

/**
 * Hands every action to every reducer; each reducer is keyed by the class of its state.
 */
class Store : ActionListener {
    val reducers: MutableMap<KClass<out State>, IReducer> = LinkedHashMap()

    override fun dispatch(action: IAction, data: Any?) {
        reducers.values.forEach { it.reduce(action, data) }
    }

    inline fun <reified T : State> getState(): T = reducers[T::class]!!.obtainState() as T
}
