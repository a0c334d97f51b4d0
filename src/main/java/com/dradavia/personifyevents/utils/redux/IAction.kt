package com.dradavia.personifyevents.utils.redux

/**
 * Marker for every action the dispatcher delivers.
 */
interface IAction
