/*
 * Reduces the app settings actions. Only a successful read changes anything: it replaces the
 * settings list on the same state object, and every other action returns the state unchanged.
 */
package com.dradavia.personifyevents.business.appSettings

import com.dradavia.personifyevents.database.appData.AppSetting
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class AppSettingsReducer(
        initialState: AppSettingsState
) : Reducer<AppSettingsState>(
        initialState
) {
    @Suppress("UNCHECKED_CAST")
    override fun reduce(action: IAction, data: Any?): State = when (action) {
        // data must be the List<AppSetting> that the side effect emits; the cast is unchecked.
        AppSettingsAction.OBTAIN_APP_SETTINGS_SUCCESS -> state.apply { settings = data as List<AppSetting> }

        else -> state
    }
}
