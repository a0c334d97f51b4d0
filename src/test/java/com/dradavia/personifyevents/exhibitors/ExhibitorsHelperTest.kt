/*
 * Plain JUnit tests of ExhibitorsHelper over three exhibitors. They cover filtering by name or
 * booth and the favourites list. They also cover filtering nested categories by the exhibitors a
 * query matches, and the map marker for an exhibitor's booth.
 */
package com.dradavia.personifyevents.exhibitors

import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorCategory
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorsHelper
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.maps.MapObjItem
import com.dradavia.personifyevents.utils.structures.Point

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ExhibitorsHelperTest {
    /**
     * Only the id, name, booth and favourite flag vary; all other fields are fixed.
     */
    private fun exhibitor(id: Int, name: String, booth: String?, favorite: Boolean? = null) =
        Exhibitor(id, name, booth, null, null, null, null, null, 1, favorite)

    private val exhibitors = listOf(
        exhibitor(101, "Acme Robotics", "A1", true),
        exhibitor(102, "Globex", "B7", null),
        exhibitor(103, "Initech", null, false)
    )

    @Test
    fun filterMatchesNameOrBoothIgnoringCaseAndKeepsAllOrNullWithoutQuery() {
        // ROBO matches Acme Robotics by name regardless of case.
        assertEquals(listOf(101), ExhibitorsHelper.filterExhibitors(exhibitors, "ROBO")?.map { it.id })
        // b7 matches Globex by its booth B7.
        assertEquals(listOf(102), ExhibitorsHelper.filterExhibitors(exhibitors, "b7")?.map { it.id })
        // A query of a single space returns the list unchanged.
        assertEquals(exhibitors, ExhibitorsHelper.filterExhibitors(exhibitors, " "))
        // A null list gives null whatever the query.
        assertNull(ExhibitorsHelper.filterExhibitors(null, "acme"))
    }

    @Test
    fun favoritesAreOnlyThoseMarkedTrue() {
        // Both null and false count as not favourite.
        assertEquals(listOf(101), ExhibitorsHelper.getFavoriteExhibitors(exhibitors)?.map { it.id })
    }

    @Test
    fun categoryFilterKeepsMatchingExhibitorsAndDropsEmptyCategories() {
        val categories = listOf(
            ExhibitorCategory(1, "Hardware", listOf(103), listOf(
                ExhibitorCategory(11, "Robotics", listOf(101)), ExhibitorCategory(12, "Energy", listOf(103)))),
            ExhibitorCategory(2, "Software", listOf(102))
        )
        // acme matches only 101, so Software and Energy drop out. Hardware stays for its Robotics
        // child, but its own id list empties because 103 no longer matches.
        assertEquals(
            listOf(ExhibitorCategory(1, "Hardware", emptyList(), listOf(ExhibitorCategory(11, "Robotics", listOf(101))))),
            ExhibitorsHelper.filterExhibitorCategories(categories, exhibitors, "acme")
        )
        // An empty query returns the categories unchanged.
        assertEquals(categories, ExhibitorsHelper.filterExhibitorCategories(categories, exhibitors, ""))
        // No match gives an empty list, not null.
        assertEquals(emptyList<ExhibitorCategory>(), ExhibitorsHelper.filterExhibitorCategories(categories, exhibitors, "zzz"))
    }

    @Test
    fun markerIsTheCentreOfTheExhibitorsBooth() {
        val objects = listOf(
            MapObjItem(1, 1, 102, Point(0f, 0f), Point(10f, 10f), "Globex", "B7", null),
            MapObjItem(2, 1, 101, Point(100f, 40f), Point(140f, 60f), "Acme Robotics", "A1", null)
        )
        // The marker is the midpoint of the object's two points: ((100+140)/2, (40+60)/2) = (120,
        // 50).
        assertEquals(Point(120f, 50f), ExhibitorsHelper.getLocationMarkerCoords(101, objects))
        // Exhibitor 103 has no map object, so there is no marker.
        assertNull(ExhibitorsHelper.getLocationMarkerCoords(103, objects))
    }
}
