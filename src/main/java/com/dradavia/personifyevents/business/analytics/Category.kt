/*
 * Screen names used as the first part of analytics detail strings. For example, FLOOR_PLAN gives
 * "Floorplan?MapID=7" when passed to detail with MAP_ID and 7.
 */
package com.dradavia.personifyevents.business.analytics

object Category {
    const val SPLASH_SCREEN = "SplashScreen"
    const val DASHBOARD = "Dashboard"
    const val EXHIBITOR_LIST = "ExhibitorList"
    const val BOOTH_PROFILE = "BoothProfile"
    const val EXHIBITOR_SEARCH = "ExhibitorSearch"
    const val TRACK_LIST = "TrackList"
    const val SESSION_LIST = "SessionList"
    const val SESSION_SEARCH = "SessionSearch"
    const val SPEAKER_LIST = "SpeakerList"
    const val MY_ITINERARY = "MyItinerary"
    const val MY_EXHIBITORS = "MyExhibitors"
    const val FLOOR_PLAN = "Floorplan"
    const val PRODUCT_LIST = "ProductList"
    const val PRODUCT_CATEGORY_LIST = "ProductCategoryList"
}
