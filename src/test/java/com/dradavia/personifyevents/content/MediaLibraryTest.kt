/*
 * Opens event 1 on its media library page and checks that the three entries are listed in order.
 * It then taps the second entry and checks that an ACTION_VIEW intent for its video URL with type
 * video/mp4 is started. An activity matching exactly that intent is registered first.
 */
package com.dradavia.personifyevents.content

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaLibraryTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    @Test
    fun listsTheVideosAndATapPlaysOne() {
        val app = RuntimeEnvironment.getApplication()
        val video = Uri.parse("http://media.example.com/videos/product-demo.mp4")
        val playIntent = Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4")
        // Registers an activity that matches this view intent, so the package manager resolves it
        // to something. The package and class names only fill in the ResolveInfo.
        shadowOf(app.packageManager).addResolveInfoForIntent(playIntent,
            ResolveInfo().apply {
                isDefault = true
                activityInfo = ActivityInfo().apply {
                    packageName = "player"
                    name = "player.Play"
                    applicationInfo = ApplicationInfo().apply { packageName = "player" }
                }
            })

        val activity = TestSupport.openEvent(1)
        activity.activatePage(R.id.a_event_details_nav_media_library)
        lateinit var list: RecyclerView
        TestSupport.waitUntil {
            // The list may not exist yet; returning false keeps polling.
            list = activity.findViewById(R.id.c_text_list_recycler) ?: return@waitUntil false
            // Three rows means the list has been filled.
            list.childCount == 3
        }
        val titles = (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.c_text_list_row_title).text.toString() }
        assertEquals(listOf("Opening keynote", "Product demo", "Closing panel"), titles)

        // The second row is Product demo, the title matching the video URL above.
        list.getChildAt(1).performClick()
        val shadowApp = shadowOf(app)
        var started: Intent? = null
        TestSupport.waitUntil {
            // Reads started activities until none are left, which gives null and ends the
            // sequence. Intents other than ACTION_VIEW are skipped, for example ones started while
            // opening the event.
            started = generateSequence { shadowApp.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            started != null
        }
        assertEquals(video, started!!.data)
        assertEquals("video/mp4", started!!.type)
    }
}
