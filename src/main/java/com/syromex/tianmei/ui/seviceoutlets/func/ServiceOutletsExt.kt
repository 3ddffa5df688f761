/*
 * Helpers that trim city names, turn a LocationEntity into a LocationBody and cast without
 * throwing.
 */
package com.syromex.tianmei.ui.seviceoutlets.func

import com.syromex.tianmei.ui.seviceoutlets.body.LocationBody
import com.syromex.tianmei.ui.seviceoutlets.entity.LocationEntity

// Strips a trailing "市" from the city name
fun cityName(city: String) = if ("市" == city.last().toString()) city.substring(0, city.lastIndex) else city

/**
 * Coordinates are sent as Double strings, so 39.913828 becomes "39.913828".
 */
fun transform(type: Int, location: LocationEntity) = LocationBody(
    type,
    location.city,
    location.lng.toString(),
    location.lat.toString()
)

/**
 * Returns null when obj is not a T.
 */
inline fun <reified T> cast(obj: Any?): T? {
    return obj as? T
}
