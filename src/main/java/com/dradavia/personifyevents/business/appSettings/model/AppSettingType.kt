package com.dradavia.personifyevents.business.appSettings.model

enum class AppSettingType {
    /** The id of the last opened event, reopened on launch. */
    Persisted_Event,
    /** The push token that event notifications are subscribed with. */
    Firebase_Messaging_Token
}
