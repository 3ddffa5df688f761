/*
 * Holds one dealer record as a data class whose every field is nullable yet has a default, so a
 * partially filled source still yields an instance, with equality and copy generated from all
 * fields.
 */
package com.syromex.tianmei.ui.seviceoutlets.entity

/**
 * Only name, nickName, longitude, latitude and isfindcar are mutable. Coordinates are strings that
 * callers must parse, and they default to a fixed pair beside the default cityName.
 */
data class DealerEntity(
        val id: Int?=0,
        val area: String?="",
        val province: String?="",
        val cityName: String?="北京市",
        val cityCode: String?="",
        val type: Int?=0,
        val code: String?="",
        var name: String?="",
        var nickName: String?="",
        val level: String?="",
        val start: String?="",
        val manager: String?="",
        val managerPhone: String?="",
        val phone: String?="",
        val postCode: String?="",
        val fax: String?="",
        val email: String?="",
        val address: String?="",
        var longitude: String?="116.404269",
        var latitude: String?="39.913828",
        val status: String?="",
        val imageUrl: String?="",
        val signingDate: String?="",
        val withdrawalDate: String?="",
        val authorizationDate: String?="",
        val reviewDate: String?="",
        val createUserId: Int?=0,
        val createTime: String?="",
        val updateUserId: Int?=0,
        val updateTime: String?="",
        val distance: String?="",
        var isfindcar: String?=""
)
