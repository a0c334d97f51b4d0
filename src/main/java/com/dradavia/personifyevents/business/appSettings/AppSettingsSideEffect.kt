package com.dradavia.personifyevents.business.appSettings

import com.dradavia.personifyevents.business.appSettings.model.AppSettingType
import com.dradavia.personifyevents.database.appData.AppDbStore
import com.dradavia.personifyevents.database.appData.AppSetting
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

/**
 * Reads and writes the app settings of the app database. Writes run on the caller's thread, so a
 * read asked for afterwards sees them; each write also sends the settings it leaves.
 */
object AppSettingsSideEffect {
    private val appDbStore: AppDbStore = ObjectFactory.serviceLocator!!.instance()

    /**
     * A missing database gives an empty list.
     */
    fun obtainAppSettings() {
        GlobalScope.launch {
            ActionDispatcher.emit(AppSettingsAction.OBTAIN_APP_SETTINGS_SUCCESS, readSettings())
        }
    }

    fun addAppSetting(setting: AppSetting) {
        appDbStore.getDb()?.appSettingDao()?.insert(setting)
        ActionDispatcher.emit(AppSettingsAction.OBTAIN_APP_SETTINGS_SUCCESS, readSettings())
    }

    fun removeAppSetting(type: AppSettingType) {
        appDbStore.getDb()?.appSettingDao()?.delete(type)
        ActionDispatcher.emit(AppSettingsAction.OBTAIN_APP_SETTINGS_SUCCESS, readSettings())
    }

    fun persistSelectedEvent(eventId: Int) =
            addAppSetting(AppSetting(AppSettingType.Persisted_Event, eventId.toString()))

    fun persistFirebaseMessagingToken(token: String) =
            addAppSetting(AppSetting(AppSettingType.Firebase_Messaging_Token, token))

    private fun readSettings(): List<AppSetting> = appDbStore.getDb()?.appSettingDao()?.selectAll() ?: emptyList()
}
