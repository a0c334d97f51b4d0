/*
 * Unit tests for MapsViewHelper's functions: building the map URL, the fit scale, the booth title
 * at a given zoom, and pairing map objects with exhibitor favourites. booth and exhibitor build
 * fixtures that vary only ids, map, size and favourite flag.
 */
package com.dradavia.personifyevents.maps

import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.database.eventData.maps.MapObjItem
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model.MapObjectViewModel
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view.MapsViewHelper
import com.dradavia.personifyevents.utils.structures.Point
import com.dradavia.personifyevents.utils.structures.Size

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MapsViewHelperTest {
    /**
     * A booth spans (10,20) to (10 + width, 20 + height), and its third field is 100 + id, which
     * the favourites test pairs with exhibitor 101 for booth 1.
     */
    private fun booth(id: Int, mapId: Int, width: Float, height: Float) =
        MapObjItem(id, mapId, 100 + id, Point(10f, 20f), Point(10f + width, 20f + height), "Robotics Lab", "A$id", null)

    private fun exhibitor(id: Int, isFavorite: Boolean?) =
        Exhibitor(id, "E$id", null, null, null, null, null, null, 1, isFavorite)

    @Test
    fun theMapUrlNeedsBothTheMapAndTheDbGuid() {
        // The expected URL starts with this base, so the property must be set before buildMapUrl
        // runs.
        System.setProperty("api.base.url", "http://stand.in/")
        val map = MapItem(1, "Hall A", "hall-a.png", 1000f, 700f)
        assertEquals("http://stand.in/api/maps/g-1/hall-a.png", MapsViewHelper.buildMapUrl(map, "g-1")!!.toStringUrl())
        // A missing map or a missing GUID gives null, not a partial URL.
        assertNull(MapsViewHelper.buildMapUrl(map, null))
        assertNull(MapsViewHelper.buildMapUrl(null, "g-1"))
    }

    @Test
    fun theFitIsTheSmallerOfTheTwoRatios() {
        // The first size is the map: 1080/2160 = 0.5 and 1920/1920 = 1 give 0.5; 1000/1000 = 1 and
        // 500/2000 = 0.25 give 0.25.
        assertEquals(0.5f, MapsViewHelper.calculateMinimumAspectRatio(Size(2160f, 1920f), Size(1080f, 1920f)), 0.0001f)
        assertEquals(0.25f, MapsViewHelper.calculateMinimumAspectRatio(Size(1000f, 2000f), Size(1000f, 500f)), 0.0001f)
    }

    @Test
    fun theBoothTitleGrowsWithTheZoom() {
        val obj = booth(1, 1, 100f, 40f)
        // A 100x40 booth gets name and number at zoom 2, only the number at 1 and nothing at 0.75,
        // so less text shows as the booth shrinks.
        assertEquals("Robotics Lab\nA1", MapsViewHelper.buildBoothTitle(obj, 2f))
        assertEquals("A1", MapsViewHelper.buildBoothTitle(obj, 1f))
        assertEquals("", MapsViewHelper.buildBoothTitle(obj, 0.75f))
        // Both sides must pass: wide enough but too low gives the shorter title.
        assertEquals("A1", MapsViewHelper.buildBoothTitle(booth(1, 1, 400f, 40f), 1f))
    }

    @Test
    fun modelsKeepTheMapsBoothsAndLikeOnlyExplicitFavourites() {
        val objects = listOf(booth(1, 1, 10f, 10f), booth(2, 1, 10f, 10f), booth(3, 2, 10f, 10f), booth(4, 1, 10f, 10f))
        val exhibitors = listOf(exhibitor(101, true), exhibitor(102, null), exhibitor(103, true), exhibitor(104, false))
        // Booth 3 is on map 2 and is dropped, and order is kept; exhibitor 101 is true, while 102
        // (null) and 104 (false) both give false.
        assertEquals(
            listOf(MapObjectViewModel(objects[0], true), MapObjectViewModel(objects[1], false), MapObjectViewModel(objects[3], false)),
            MapsViewHelper.buildMapObjectModels(1, objects, exhibitors)
        )
        // Without exhibitors the booths are still built, none liked; without objects the result is
        // null.
        assertEquals(listOf(false, false, false), MapsViewHelper.buildMapObjectModels(1, objects, null)!!.map { it.isLike })
        assertNull(MapsViewHelper.buildMapObjectModels(1, null, exhibitors))
    }
}
