/*
 * Opens event 1's products page and checks that the four products are listed in alphabetical order
 * with their subtitles. A tap on one opens product details, which shows the product's name and
 * description under a "Product" toolbar title.
 */
package com.dradavia.personifyevents.products

import android.view.View
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.TestSupport

import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductsPageTest {
    companion object {
        @JvmStatic @BeforeClass fun up() { TestSupport.standIn }
    }

    /** The rows of the list, each bound the way the list binds it. */
    private fun rows(list: RecyclerView): List<View> {
        val adapter = list.adapter!!
        // Every row is created with view type 0, so this helper only suits a single-type list; a
        // fresh holder per position covers rows not laid out on screen.
        return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun productsShowAndATapOpensTheProduct() {
        val activity = TestSupport.openEvent(1)
        activity.activatePage(R.id.a_event_details_nav_products)
        lateinit var list: RecyclerView
        // The recycler appears after navigation, so list is reassigned each attempt until the
        // adapter holds four items.
        TestSupport.waitUntil {
            list = activity.findViewById(R.id.c_text_list_recycler) ?: return@waitUntil false
            list.adapter!!.itemCount == 4
        }
        val rows = rows(list)
        assertEquals(listOf("Arm Kit", "Battery Pack", "Cloud Console", "Design Studio"), rows.map { text(it, R.id.c_text_list_row_title) })
        assertEquals("Runs your fleet from one screen.", text(rows[2], R.id.c_text_list_row_subtitle))

        // The row comes from the helper, not the screen, so the click reaches whatever listener
        // the adapter set while binding position 2.
        rows[2].performClick()
        val navController = activity.findNavController(R.id.a_event_details_nav_host_f)
        // Waiting on the shown name covers both the navigation and the product loading.
        TestSupport.waitUntil {
            activity.findViewById<TextView>(R.id.a_event_details_f_product_details_name)?.text?.toString() == "Cloud Console"
        }
        assertEquals(R.id.a_event_details_nav_product_details, navController.currentDestination?.id)
        assertEquals("Product", activity.toolbar.title.toString())
        assertEquals("Runs your fleet from one screen.",
            activity.findViewById<TextView>(R.id.a_event_details_f_product_details_description).text.toString())
    }
}
