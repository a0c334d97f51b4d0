package com.dradavia.personifyevents.business.eventDetails.exhibitors.model

import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.maps.MapObjItem
import com.dradavia.personifyevents.utils.structures.Point
import com.dradavia.personifyevents.utils.toLower

/**
 * Pure rules of the exhibitors pages. A null list means not loaded yet and stays null.
 */
object ExhibitorsHelper {

    /**
     * Exhibitors whose name or booth label contains the query, ignoring case; a blank query keeps
     * all.
     */
    fun filterExhibitors(exhibitors: List<Exhibitor>?, query: String): List<Exhibitor>? {
        val text = toLower(query.trim())
        if (text.isEmpty()) return exhibitors
        return exhibitors?.filter {
            toLower(it.exhibitorName).contains(text) || toLower(it.boothLabel ?: "").contains(text)
        }
    }

    fun getFavoriteExhibitors(exhibitors: List<Exhibitor>?): List<Exhibitor>? =
        exhibitors?.filter { it.isFavorite == true }

    /**
     * With a query, each category keeps only the exhibitors that match it, and categories and
     * sub-categories left with none are dropped.
     */
    fun filterExhibitorCategories(
        categories: List<ExhibitorCategory>?,
        exhibitors: List<Exhibitor>?,
        query: String
    ): List<ExhibitorCategory>? {
        if (categories == null || query.isBlank()) return categories
        val matching = filterExhibitors(exhibitors, query).orEmpty().map { it.id }.toSet()

        fun filter(category: ExhibitorCategory): ExhibitorCategory? {
            val ids = category.exhibitorIds.filter { it in matching }
            val subCategories = category.subCategories.mapNotNull { filter(it) }
            return if (ids.isEmpty() && subCategories.isEmpty()) null
            else category.copy(exhibitorIds = ids, subCategories = subCategories)
        }
        return categories.mapNotNull { filter(it) }
    }

    fun getExhibitor(boothId: Int?, exhibitors: List<Exhibitor>?): Exhibitor? =
        exhibitors?.firstOrNull { it.id == boothId }

    /**
     * The centre of the exhibitor's booth on its map, or null when no map object has that booth.
     */
    fun getLocationMarkerCoords(exhibitorId: Int, mapObjects: List<MapObjItem>): Point<Float>? =
        mapObjects.firstOrNull { it.boothId == exhibitorId }?.let {
            Point((it.leftTop.x + it.rightBottom.x) / 2, (it.leftTop.y + it.rightBottom.y) / 2)
        }
}
