/*
 * Shows two native content pages of event 1 in turn. For each, it checks that the toolbar shows
 * that page's title and the view shows its text. It then clicks the single link in the second page
 * and checks that exactly one browser route with its URL is dispatched.
 */
package com.dradavia.personifyevents.content

import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView

import androidx.core.os.bundleOf

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport
import com.dradavia.personifyevents.presentation.eventDetails.pages.nativeContent.NativeContentFragment
import com.dradavia.personifyevents.router.RouteAction
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.ActionListener
import com.dradavia.personifyevents.utils.redux.IAction

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeContentTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun eachContentPageShowsItsOwnTitleAndTextAndRoutesItsLink() {
        val routes = mutableListOf<Pair<IAction, Any?>>()
        ActionDispatcher.subscribe(object : ActionListener {
            // Records only RouteActions, together with their data.
            override fun dispatch(action: IAction, data: Any?) { if (action is RouteAction) routes.add(action to data) }
        })
        val activity = TestSupport.openEvent(1)
        lateinit var view: TextView
        for ((id, title, text) in listOf(Triple(1, "Welcome", "full agenda"), Triple(2, "Venue & Travel", "Hall B"))) {
            // The content id reaches the fragment through its arguments bundle.
            activity.activatePage(R.id.a_event_details_nav_native_content, bundleOf(NativeContentFragment.BundleKey.ContentId.key to id))
            TestSupport.waitUntil {
                view = activity.findViewById(R.id.f_native_content_view) ?: return@waitUntil false
                // Both conditions must hold, so a view still showing the previous page does not
                // pass.
                activity.toolbar.title?.toString() == title && view.text.contains(text)
            }
        }

        // single fails unless the text has exactly one clickable span.
        val link = (view.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        // Drops routes recorded while opening the pages, so only the click's route is compared.
        routes.clear()
        link.onClick(view)
        // Polls, since an action sent through ActionDispatcher.emit is delivered later on the main
        // thread.
        TestSupport.waitUntil { routes.isNotEmpty() }
        assertEquals(listOf(RouteAction.EXTERNAL_ROUTE_TO_BROWSER to Uri.parse("https://example.com/venue")), routes)
    }
}
