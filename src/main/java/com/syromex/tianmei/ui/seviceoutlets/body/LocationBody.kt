/*
 * Carries a type code, a city name and vehicle coordinates held as strings; every field is
 * nullable but defaults to a non-null value.
 */
package com.syromex.tianmei.ui.seviceoutlets.body

data class LocationBody(
    var type: Int? = 0,
    var cityName: String? = "北京市",
    var vehicleLongitude: String? = "116.404269",
    var vehicleLatitude: String? = "39.913828"
)
