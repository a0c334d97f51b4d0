package com.dradavia.personifyevents.utils.redux

/**
 * Holds one state object for its whole life; reduce changes it in place.
 */
abstract class Reducer<T : State>(initialState: T) : IReducer {
    val state: T = initialState

    override fun obtainState(): State = state

    abstract override fun reduce(action: IAction, data: Any?): State
}
