/*
 * Holds the loaded event's id, ad settings, error, interface items and settings, calling notify
 * with the matching EventDetailsStateKey on each assignment; color customization is derived from
 * the settings list.
 */
package com.dradavia.personifyevents.business.eventDetails

import android.graphics.Color
import com.dradavia.personifyevents.api.ad.model.AdSettings
import com.dradavia.personifyevents.database.eventData.interfaces.InterfaceItem
import com.dradavia.personifyevents.database.eventData.settings.EventSettingType
import com.dradavia.personifyevents.database.eventData.settings.SettingItem
import com.dradavia.personifyevents.utils.redux.State
import kotlin.properties.Delegates

/**
 * Only the init* values count in equals, hashCode and copy; later property writes are not
 * reflected there.
 */
data class EventDetailsState (
    private val initEventId: Int? = null,
    private val initError: EventDetailsError? = null,
    private val initAdSettings: AdSettings? = null,
    private val initInterfaces: List<InterfaceItem>? = null,
    private val initSettings: List<SettingItem>? = null,
): State() {
    /**
     * Delegates.observable fires after every write, even one that sets an equal value.
     */
    var eventId: Int? by Delegates.observable(
        initEventId
    )  { _, _, _ ->  this.notify(EventDetailsStateKey.EVENT_ID) }

    var ad: AdSettings? by Delegates.observable(
        initAdSettings
    )  { _, _, _ -> this.notify(EventDetailsStateKey.AD) }


    var error: EventDetailsError? by Delegates.observable(
        initError
    ) { _, _, _ -> this.notify(EventDetailsStateKey.ERROR) }


    var interfaces: List<InterfaceItem>? by Delegates.observable(
        initInterfaces
    ) { _, _, _ -> this.notify(EventDetailsStateKey.INTERFACES) }

    var settings: List<SettingItem>? by Delegates.observable(
        initSettings
    ) { _, _, _ -> this.notify(EventDetailsStateKey.SETTINGS) }

    /**
     * The first setting of that type wins; the result is null if settings is null or has no such
     * entry.
     */
    fun getSetting(key: EventSettingType): String? =
        settings?.find { key == it.type }?.value

    /**
     * Rebuilt on each read; Color.parseColor throws on a value it cannot parse.
     */
    val customization get() = EventCustomization(
        titleColor = getSetting(EventSettingType.TitleColor)?.let{ Color.parseColor(it) },
        themeColor = getSetting(EventSettingType.ThemeColor)?.let{ Color.parseColor(it) },
        hintColor = getSetting(EventSettingType.SecondaryThemeColor)?.let{ Color.parseColor(it) },
    )
}
