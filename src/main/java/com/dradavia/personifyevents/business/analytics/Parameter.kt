/*
 * Parameter names placed after "?" in analytics detail strings.
 */
package com.dradavia.personifyevents.business.analytics

object Parameter {
    const val MAP_ID = "MapID"
    const val KEYWORD = "Keyword"
    const val BOOTH_ID = "BoothID"
}
