package com.syromex.tianmei.ui.seviceoutlets.entity

/**
 * Defaults give a usable fallback location (city and address "北京市") when no fix exists. The text
 * fields may still be null.
 */
data class LocationEntity(
    val lng: Double = 116.404269, //经度
    val lat: Double = 39.913828, //纬度
    val country: String? = "", //国家名
    val province: String? = "", //省份名
    val city: String? = "北京市", //城市名
    val cityCode: String? = "", //城市编码
    val district: String? = "", //区县名
    val adCode: String? = "", //区县编码
    val address: String? = "北京市", //详细地址
    val pointName: String? = "" //兴趣点
)
