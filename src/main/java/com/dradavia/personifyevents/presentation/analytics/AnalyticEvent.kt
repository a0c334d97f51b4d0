package com.dradavia.personifyevents.presentation.analytics

/**
 * One tracked screen event, e.g. ("Load", "12", "BoothProfile", "BoothProfile?BoothID=12", "", "Dashboard", "").
 * eventValue is the shown item's id, from the detail of what is shown, to the screen it was reached
 * from; fromValue and toValue are sent as well but no screen fills them yet.
 */
data class AnalyticEvent(
    val eventAction: String,
    val eventValue: String = "",
    val eventCategory: String = "",
    val from: String = "",
    val fromValue: String = "",
    val to: String = "",
    val toValue: String = ""
)
