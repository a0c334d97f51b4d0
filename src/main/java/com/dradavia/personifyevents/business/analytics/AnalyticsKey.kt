/*
 * Builds analytics detail strings. For example, detail("Floorplan", "MapID", 7) gives
 * "Floorplan?MapID=7".
 */
package com.dradavia.personifyevents.business.analytics

fun detail(category: String, parameter: String, value: String) = String.format("%s?%s=%s", category, parameter, value)

fun detail(category: String, parameter: String, value: Int) = detail(category, parameter, value.toString())
