package com.dradavia.personifyevents.utils.redux

/**
 * Holds one state object for its whole life; reduce changes it in place.
 */
abstract class Reducer<T : State>(initialState: T) : IReducer {
    @JvmField
    val state: T = initialState

    fun getState(): T = state

    override fun obtainState(): State = state

    abstract override fun reduce(action: IAction, data: Any?): State
}
