/*
 * Receives each action, with its optional data, from ActionDispatcher.
 */
package com.dradavia.personifyevents.utils.redux

interface ActionListener {
    fun dispatch(action: IAction, data: Any?)
}
