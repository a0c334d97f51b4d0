package com.dradavia.personifyevents.database.appData

import com.dradavia.personifyevents.business.appSettings.model.AppSettingType

/**
 * One stored app setting; there is at most one per type.
 */
data class AppSetting(val type: AppSettingType, val value: String)
