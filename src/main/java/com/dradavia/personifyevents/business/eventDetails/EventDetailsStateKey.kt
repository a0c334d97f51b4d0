/*
 * Keys passed to notify by EventDetailsState, one per observable property.
 */
package com.dradavia.personifyevents.business.eventDetails

import com.dradavia.personifyevents.utils.redux.IStateKey

enum class EventDetailsStateKey : IStateKey {
    EVENT_ID,
    AD,
    ERROR,
    INTERFACES,
    SETTINGS
}
