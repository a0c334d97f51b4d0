/*
 * obtainState returns the held state; reduce applies an action and returns the state.
 */
package com.dradavia.personifyevents.utils.redux

interface IReducer {
    fun obtainState(): State
    fun reduce(action: IAction, data: Any?): State
}
