package com.dradavia.personifyevents.utils.redux

/**
 * Names the property of a state that changed; subscribers receive it with each notification.
 */
interface IStateKey
