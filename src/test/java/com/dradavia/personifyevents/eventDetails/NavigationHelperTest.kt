/*
 * Unit tests for NavigationHelper on NavigationItem rows built by page(). They cover how
 * filterMenuItems orders and drops pages, and how native content ids and menu item ids map to
 * navigation destinations. The tests run under Robolectric with the plain Application class.
 */
package com.dradavia.personifyevents.eventDetails

import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.navigation.NavigationHelper
import com.dradavia.personifyevents.database.eventData.navigation.NavigationItem
import com.dradavia.personifyevents.database.eventData.navigation.NavigationPageType
import com.dradavia.personifyevents.presentation.eventDetails.pages.nativeContent.NativeContentFragment

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NavigationHelperTest {
    /**
     * Builds a NavigationItem whose first two arguments are both navId and whose name is "p" plus
     * the id; info carries the content id that native content pages are matched on.
     */
    private fun page(navId: Int, order: Int, type: NavigationPageType, isDefault: Boolean = false, isVisible: Boolean = true, info: String? = null) =
        NavigationItem(navId, navId, "p$navId", isDefault, order, type, isVisible, "", "", info)

    @Test
    fun theDefaultPageComesFirstThenVisibleKnownPagesByOrder() {
        val pages = listOf(
            page(1, 3, NavigationPageType.Maps),
            page(2, 9, NavigationPageType.Exhibitors, isDefault = true, isVisible = false),
            page(3, 1, NavigationPageType.Tracks),
            page(4, 0, NavigationPageType.Speakers, isVisible = false),
            page(5, 2, NavigationPageType.Undefined),
            page(6, 5, NavigationPageType.Products, isDefault = true)
        )
        // Expected 2, 3, 1: page 2 leads as the default although hidden, then visible pages by
        // order, 3 (order 1) before 1 (order 3). Page 4 is hidden, page 5 has type Undefined, and
        // page 6 does not appear in the result.
        assertEquals(listOf(2, 3, 1), NavigationHelper.filterMenuItems(pages)!!.map { it.navId })
        // A null list gives null, not an empty list.
        assertEquals(null, NavigationHelper.filterMenuItems(null))
    }

    @Test
    fun nativeContentPagesAreFoundByTheirContentIdAndUnknownIdsOpenTheUnsupportedPage() {
        val pages = listOf(page(7, 1, NavigationPageType.NativeContent, info = "1"), page(8, 2, NavigationPageType.NativeContent, info = "2"))
        val bundle = bundleOf(NativeContentFragment.BundleKey.ContentId.key to 2)
        // ContentId 2 matches page 8, whose info is "2", so that page's navId is returned.
        assertEquals(8, NavigationHelper.getPageNavId(R.id.a_event_details_nav_native_content, pages, bundle))
        assertEquals(R.id.a_event_details_nav_native_content, NavigationHelper.getNavIdByMenuItemId(7, pages))
        // A menu id with no page behind it falls back to the unsupported destination.
        assertEquals(R.id.a_event_details_nav_unsupported, NavigationHelper.getNavIdByMenuItemId(99, pages))
        // The page from getNoAvailablePagesPage is resolved although it is not in pages.
        assertEquals(R.id.a_event_details_nav_no_pages, NavigationHelper.getNavIdByMenuItemId(NavigationHelper.getNoAvailablePagesPage().navId, pages))
    }
}
