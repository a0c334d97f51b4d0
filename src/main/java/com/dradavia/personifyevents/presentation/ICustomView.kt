package com.dradavia.personifyevents.presentation

/**
 * A view that looks up its children once in bindView and then shows whatever props it is given.
 */
interface ICustomView<P : Props> {
    fun bindView()
    fun applyProps(newProps: P)
}
