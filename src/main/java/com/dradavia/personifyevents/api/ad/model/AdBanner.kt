package com.dradavia.personifyevents.api.ad.model

/**
 * One ad banner: its image's absolute URL, and where a tap leads (a link, else the exhibitor of
 * boothId, else nowhere).
 */
data class AdBanner(val bannerUrl: String, val externalUrl: String?, val boothId: Int?)
