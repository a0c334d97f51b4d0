/*
 * Lists the event setting kinds, each carrying a stringValue text that can differ from the
 * constant name, e.g. DbGuid has DBGUID.
 */
package com.dradavia.personifyevents.database.eventData.settings

enum class EventSettingType(val stringValue: String) {

    Undefined("Undefined"),
    SessionRatingUrl("SessionRatingURL"),
    DbGuid("DBGUID"),
    TitleColor("TitleColor"),
    ThemeColor("ThemeColor"),
    SecondaryThemeColor("SecondaryThemeColor"),
    ClientLabelTextColor("ClientLabelTextColor"),
    OpenNavDrawer("OpenNavDrawer"),
    ExternalEventId("ExternalEventId")

}
