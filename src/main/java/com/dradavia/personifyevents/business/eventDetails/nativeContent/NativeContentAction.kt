/*
 * Actions that request the open event's native content and deliver the loaded items.
 */
package com.dradavia.personifyevents.business.eventDetails.nativeContent

import com.dradavia.personifyevents.utils.redux.IAction

enum class NativeContentAction : IAction {
    OBTAIN_NATIVE_CONTENT,
    OBTAIN_NATIVE_CONTENT_SUCCESS
}
