/*
 * Groups the city names under one province; cityList may be null.
 */
package com.syromex.tianmei.ui.seviceoutlets.entity

data class ProvinceEntity(
    val province: String? = "",
    val cityList: MutableList<String>? = null
)
