/*
 * Turns map records into what the map screen draws: the map image URL, the scale that fits a map
 * on screen, booth sizes, zoom-dependent titles, and view models flagging booths whose exhibitor
 * is a favorite.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.view

import com.bumptech.glide.load.model.GlideUrl
import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.database.eventData.maps.MapItem
import com.dradavia.personifyevents.database.eventData.maps.MapObjItem
import com.dradavia.personifyevents.presentation.eventDetails.pages.mapDetails.model.MapObjectViewModel
import com.dradavia.personifyevents.utils.structures.Point
import com.dradavia.personifyevents.utils.structures.Size

object MapsViewHelper {

    fun buildMapUrl(map: MapItem?, dbGuid: String?): GlideUrl? {
        return when (map != null && dbGuid != null) {
            true -> GlideUrl(ApiUrlBuilder.getEventMapUrl(dbGuid!!, map!!.imageName))
            false -> null
        }
    }

    /**
     * Takes the smaller axis ratio so the whole map fits: a 2000 by 1000 map on a 1000 by 800
     * screen gives min(0.5, 0.8) = 0.5.
     */
    fun calculateMinimumAspectRatio(mapSize: Size<Float>, screenSize: Size<Float>): Float {
        return Math.min(screenSize.width / mapSize.width, screenSize.height / mapSize.height)
    }

    fun calcRectSize(leftTop: Point<Float>, rightBottom: Point<Float>, offset: Float = 0f) =
            Size(
                    rightBottom.x - leftTop.x - offset,
                    rightBottom.y - leftTop.y - offset
            )

    fun getMapObjectViewSize(obj: MapObjItem) =
            calcRectSize(obj.leftTop, obj.rightBottom)

    /**
     * The scaled size picks the text: a 100 by 40 booth at magnitude 2 becomes 200 by 80 and shows
     * the exhibitor name and label, while at magnitude 1 it shows only the label.
     */
    fun buildBoothTitle(obj: MapObjItem, magnitude: Float): String {
        val size = getMapObjectViewSize(obj)
        return when {
            size.width * magnitude > 180 && size.height * magnitude > 60 -> "${obj.exhibitorName}\n${obj.boothLabel}"
            size.width * magnitude > 90 && size.height * magnitude > 30 -> obj.boothLabel
            else -> ""
        }
    }

    /**
     * Returns null when mapObjects is null; a booth is liked only if some exhibitor with its booth
     * id has isFavorite true, and null exhibitors leave every booth unliked.
     */
    fun buildMapObjectModels(mapId: Int, mapObjects: List<MapObjItem>?, exhibitors: List<Exhibitor>?) =
            mapObjects?.let {
                mapObjects
                        .filter { it.mapId == mapId }
                        .map { mapObjItem ->
                            val isLike = exhibitors?.let {
                                it.any { it.isFavorite == true && it.id == mapObjItem.boothId }
                            } == true

                            MapObjectViewModel(
                                    mapObjItem,
                                    isLike
                            )
                        }
            }

}
