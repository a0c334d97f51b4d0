package com.dradavia.personifyevents.presentation.components.navHeader

import com.bumptech.glide.load.model.GlideUrl
import com.dradavia.personifyevents.api.ad.model.AdBanner
import com.dradavia.personifyevents.api.ad.model.AdSettings
import com.dradavia.personifyevents.presentation.Props

/**
 * The drawer header: the ads to rotate, the masthead (logo) image and what a banner tap does.
 */
data class NavHeaderProps(
    val ad: AdSettings? = null,
    val logoUrl: GlideUrl? = null,
    val onBannerTap: ((AdBanner) -> Unit)? = null
) : Props()
