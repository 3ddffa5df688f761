/*
 * Gson maps the JSON keys car_series_id and car_series_name onto a series id and name, each with a
 * non-null default.
 */
package com.syromex.tianmei.ui.main.service.entity

import com.google.gson.annotations.SerializedName

data class CarSeriesEntity(
    @SerializedName("car_series_id")
    var seriesId: String = "1001",
    @SerializedName("car_series_name")
    var seriesName: String = "ET5",
)
