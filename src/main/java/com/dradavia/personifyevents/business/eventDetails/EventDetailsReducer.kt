/*
 * Applies event-details actions by changing the state object held by the base Reducer in place and
 * returning that same object. Any action not matched below leaves the state unchanged.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.api.ad.model.AdSettings
import com.dradavia.personifyevents.database.eventData.interfaces.InterfaceItem
import com.dradavia.personifyevents.database.eventData.settings.SettingItem
import com.dradavia.personifyevents.utils.redux.IAction
import com.dradavia.personifyevents.utils.redux.Reducer
import com.dradavia.personifyevents.utils.redux.State

class EventDetailsReducer(initialState: EventDetailsState):
		Reducer<EventDetailsState>(initialState) {

	override fun reduce(action: IAction, data: Any?): State {
		when(action) {
			EventDetailsAction.SETUP_EVENT_ID -> {
				// This cast requires non-null data, so null or non-Int data throws here.
				state.eventId = data as Int
			}
			EventDetailsAction.OBTAIN_EVENT_DB -> {
				// Starting a new load clears the previous failure.
				state.error = null
			}
			EventDetailsAction.OBTAIN_AD_SUCCESS -> {
				state.ad = data as AdSettings?
			}
			EventDetailsAction.OBTAIN_INTERFACES_SUCCESS -> {
				state.interfaces = data as List<InterfaceItem>?
			}
			EventDetailsAction.OBTAIN_SETTINGS_SUCCESS -> {
				state.settings = data as List<SettingItem>?
			}
			EventDetailsAction.OBTAIN_EVENT_DB_FAIL -> {
				state.error = EventDetailsError.obtainDatabaseFail
			}
			EventDetailsAction.CLEAN_EVENT_CONTEXT -> {
				// Resets every field, so a newly set up event keeps no ad, error, interfaces or
				// settings from the last one.
				state.apply {
					eventId = null
					ad = null
					error = null
					interfaces = null
					settings = null
				}
			}
		}

		return state

	}

}
