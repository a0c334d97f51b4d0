package com.dradavia.personifyevents.business

/**
 * Common base of the side effects that load event data off the main thread.
 */
abstract class BaseSideEffect
