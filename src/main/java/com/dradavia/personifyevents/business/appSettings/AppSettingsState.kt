package com.dradavia.personifyevents.business.appSettings

import com.dradavia.personifyevents.database.appData.AppSetting
import com.dradavia.personifyevents.utils.redux.State

import kotlin.properties.Delegates

/**
 * The stored app settings as last read; null until the first read.
 */
class AppSettingsState(initSettings: List<AppSetting>? = null) : State() {
    var settings: List<AppSetting>? by Delegates.observable(initSettings) { _, old, new ->
        notify(oldValue = old, newValue = new)
    }
}
