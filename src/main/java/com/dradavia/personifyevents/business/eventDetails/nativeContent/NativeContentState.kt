package com.dradavia.personifyevents.business.eventDetails.nativeContent

import com.dradavia.personifyevents.database.eventData.nativeContent.NativeContentItem
import com.dradavia.personifyevents.utils.redux.State

import kotlin.properties.Delegates

/**
 * The native content items of the open event; null until they are loaded.
 */
class NativeContentState : State() {
    var nativeContentItems: List<NativeContentItem>? by Delegates.observable(null) { _, _, _ -> notify() }
}
