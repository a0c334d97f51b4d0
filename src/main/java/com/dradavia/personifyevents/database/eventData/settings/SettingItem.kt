package com.dradavia.personifyevents.database.eventData.settings

/**
 * One setting of the event, e.g. ThemeColor with value "#0A7E8C".
 */
data class SettingItem(val type: EventSettingType, val value: String?)
