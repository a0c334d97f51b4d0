package com.dradavia.personifyevents.business.eventDetails.navigation

import android.os.Bundle

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.navigation.NavigationItem
import com.dradavia.personifyevents.database.eventData.navigation.NavigationPageType
import com.dradavia.personifyevents.presentation.eventDetails.pages.nativeContent.NativeContentFragment

object NavigationHelper {
    /**
     * Create new navigation pages list considering filtered pages list and the default page
     * The main idea of using this function is sorting and setting default page to 1st position
     * @param navItems [List]?
     * @return [List]?
     */
    fun filterMenuItems(navItems: List<NavigationItem>?): List<NavigationItem>? {
        if (navItems == null) return null
        val resultNavItems = mutableListOf<NavigationItem>()

        // Only the first default page of a known type is kept; its visibility is not checked, so a
        // hidden default page still comes first.
        val defaultNavItem = navItems
                .filter { it.type != NavigationPageType.Undefined }.firstOrNull { it.isDefault }
        // Non-default visible pages of a known type, ordered by pageOrder; a later default
        // duplicate is dropped here too.
        val menuItems = navItems
                .filter { it.type != NavigationPageType.Undefined }.filter { !it.isDefault }
                .filter { it.isVisible }.sortedBy { it.pageOrder }

        defaultNavItem?.let { resultNavItems.add(it) }
        resultNavItems.addAll(menuItems)

        // Empty input yields an empty list, while null input yields null.
        return resultNavItems
    }

    /**
     * Get resource id of [NavDestination] by Id
     * @param pageId [Int]
     * @param pages [List]
     * @return [Int]
     */
    fun getNavIdByMenuItemId(pageId: Int, pages: List<NavigationItem>): Int {
        // Synthetic ids are checked first: -1 is the Home page and -2 the "No pages" page, so real
        // pages must not use these ids.
        return when (pageId) {
            getEventsPage().navId -> R.id.nav_a_events
            getNoAvailablePagesPage().navId -> R.id.a_event_details_nav_no_pages
            else -> {
                // An id absent from pages gives null and falls through to the unsupported
                // destination.
                when (pages.firstOrNull { it.navId == pageId }?.type) {
                    NavigationPageType.Undefined -> R.id.a_event_details_nav_unsupported
                    NavigationPageType.Event -> R.id.nav_a_event_details
                    NavigationPageType.Exhibitors -> R.id.a_event_details_nav_exhibitors
                    NavigationPageType.Speakers -> R.id.a_event_details_nav_speakers
                    NavigationPageType.Maps -> R.id.a_event_details_nav_maps
                    NavigationPageType.Tracks -> R.id.a_event_details_nav_tracks
                    NavigationPageType.NativeContent -> R.id.a_event_details_nav_native_content
                    NavigationPageType.Products -> R.id.a_event_details_nav_products
                    NavigationPageType.VideoGallery -> R.id.a_event_details_nav_media_library
                    NavigationPageType.NoPages -> R.id.a_event_details_nav_unsupported
                    null -> R.id.a_event_details_nav_unsupported
                    else -> R.id.a_event_details_nav_unsupported
                }
            }
        }
    }

    /**
     * Create default navigation page instance
     * The content of instance is corresponding to Event destination
     * @return [NavigationItem]
     */
    fun getEventsPage(): NavigationItem {
        // navId -1 marks this synthetic Home page so getNavIdByMenuItemId can recognise it without
        // a pages list.
        return NavigationItem(-1, -1, "Home", true, -1, NavigationPageType.Event, false, "", "", "")
    }

    /**
     * Create default navigation page instance
     * The content of instance is corresponding to NoAvailablePages destination
     * @return [NavigationItem]
     */
    fun getNoAvailablePagesPage(): NavigationItem {
        // navId -2 is reserved for the "No pages" placeholder and must not clash with -1.
        return NavigationItem(-2, -2, "No pages", false, -1, NavigationPageType.NoPages, false, "", "", "")
    }

    /**
     * Get nav id of the first page with predefined page type, or -1 if there is none
     * @param type [NavigationPageType]
     * @param pages [List]
     * @return [Int]
     */
    fun getPageNavIdByPageType(type: NavigationPageType, pages: List<NavigationItem>): Int {
        // -1 here is the same value as the Home page navId, so callers cannot tell "not found"
        // from Home.
        return pages.firstOrNull { it.type == type }?.navId ?: -1
    }

    /**
     * Get navigation page ID which could correspond exactly to the specific page
     * @param pageLayoutId [Int]
     * @param pages [List]?
     * @param bundle [Bundle]?
     * @return [Int?]
     */
    fun getPageNavId(pageLayoutId: Int, pages: List<NavigationItem>?, bundle: Bundle?): Int? {
        return when (pageLayoutId) {
            R.id.a_event_details_nav_exhibitors -> pages?.firstOrNull { it.type == NavigationPageType.Exhibitors }?.navId
            R.id.a_event_details_nav_speakers -> pages?.firstOrNull { it.type == NavigationPageType.Speakers }?.navId
            R.id.a_event_details_nav_tracks -> pages?.firstOrNull { it.type == NavigationPageType.Tracks }?.navId
            R.id.a_event_details_nav_maps -> pages?.firstOrNull { it.type == NavigationPageType.Maps }?.navId
            R.id.a_event_details_nav_products -> pages?.firstOrNull { it.type == NavigationPageType.Products }?.navId
            R.id.a_event_details_nav_native_content -> {
                // A missing bundle becomes the string "null", which matches no additionalInfo; a
                // missing key reads as 0, giving "0".
                val contentId = bundle?.getInt(NativeContentFragment.BundleKey.ContentId.key).toString()
                // Native content pages are matched by additionalInfo holding the content id, not
                // by type, since several can exist.
                pages?.firstOrNull { it.additionalInfo == contentId }?.navId
            }
            R.id.a_event_details_nav_media_library -> pages?.firstOrNull { it.type == NavigationPageType.VideoGallery }?.navId
            else -> null
        }
    }

}
