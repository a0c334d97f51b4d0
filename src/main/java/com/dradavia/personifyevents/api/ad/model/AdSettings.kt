package com.dradavia.personifyevents.api.ad.model

/**
 * The event's ad banners and the seconds each one shows.
 */
data class AdSettings(val adList: List<AdBanner>?, val adRotateTime: Int?)
