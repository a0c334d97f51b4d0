package com.dradavia.personifyevents.presentation

/**
 * Base of the values a custom view is drawn from.
 */
abstract class Props
