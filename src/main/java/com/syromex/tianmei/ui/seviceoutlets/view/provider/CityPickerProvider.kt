/*
 * A singleton that builds a two-level province and city wheel picker and remembers its selected
 * position between shows. initCityPicker must run first: it fills the wheel lists from the
 * entities, locates the current city and builds the picker. showCityPicker then opens it at the
 * remembered position, setDefaultCity moves that position, and dismissCityPicker clears all state.
 * Since the state lives in the object, only one picker exists at a time and the last init wins.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.provider

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.widget.ImageView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.syromex.tianmei.R
import com.syromex.tianmei.ui.seviceoutlets.entity.ProvinceEntity

object CityPickerProvider {

    private var currentCity: String? = null
    private var list: List<ProvinceEntity>? = null

    /**
     * Parallel lists: options2Items[i] holds the cities of the province at options1Items[i].
     */
    private val options1Items: ArrayList<String> = ArrayList()
    private var options2Items: ArrayList<List<String>> = ArrayList()
    /**
     * Holds the province wheel index and the city index.
     */
    private val currentIndex = intArrayOf(0, 0)

    private var cityOptions: OptionsPickerView<String>? = null

    interface SelectCityListener {
        fun onSelect(city: String)
    }

    fun initCityPicker(context: Context, currentCity: String, list: List<ProvinceEntity>, selectCityListener: SelectCityListener?) {
        // Cleared so a repeated init does not append to the old lists.
        if (options1Items.isNotEmpty()) options1Items.clear()
        if (options2Items.isNotEmpty()) options2Items.clear()
        this.list = list
        this.currentCity = currentCity
        list.indices.forEach { provinceIndex ->
            val provinceEntity = list[provinceIndex]
            // Provinces with an empty name or city list are skipped, so wheel indices can differ
            // from list indices; for list [A with no cities, B with cities x, y] and current city
            // y, currentIndex becomes [0, 1].
            if (!provinceEntity.province.isNullOrEmpty() && !provinceEntity.cityList.isNullOrEmpty()) {
                options1Items.add(provinceEntity.province)
                options2Items.add(provinceEntity.cityList)
                provinceEntity.cityList.indices.forEach { cityIndex ->
                    if (provinceEntity.cityList[cityIndex] == currentCity) {
                        // If the city is never found, currentIndex keeps its earlier values; if it
                        // appears more than once, the last match wins.
                        currentIndex[0] = options1Items.lastIndex
                        currentIndex[1] = cityIndex
                    }
                }
            }
        }
        Log.d("ServiceOutletsActivity","initCityPicker options1Items=$options1Items, options2Items=$options2Items")
        //选项选择器
        val builder = OptionsPickerBuilder(context) { options1: Int, options2: Int, _, _ ->
            currentIndex[0] = options1
            currentIndex[1] = options2
                options2Items[options1]?.let {
                    val city: String = it[options2]
                    city?.let {
                        Log.d("ServiceOutletsActivity", "OnOptionsSelectListener city=$city")
                        selectCityListener?.onSelect(city)
                    }
                }
        }.setLayoutRes(R.layout.popup_select_city) { v ->
            v.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
                // The cancel button closes the picker without reporting a selection.
                cityOptions?.dismiss()
            }
            v.findViewById<ImageView>(R.id.iv_finish).setOnClickListener {
                // returnData fires the selection callback above before the picker closes.
                cityOptions?.returnData()
                cityOptions?.dismiss()
            }
        }.isRestoreItem(true)
                .setDividerColor(Color.TRANSPARENT)//设置分割线的颜色
                .setSelectOptions(currentIndex[0], currentIndex[1])
                .isRestoreItem(true)
                .setContentTextSize(20)//滚轮文字大小
                .setItemVisibleCount(5)
                .setOutSideCancelable(false)//点击外部不消失
                .setLineSpacingMultiplier(3f)//设置两横线之间的间隔倍数 可以调整上下显示的文字的行数
                .build<String>()
        cityOptions = builder
        cityOptions?.setPicker(this.options1Items, options2Items)
    }

    fun showCityPicker() {
        // Reapplies the remembered position, which a selection or setDefaultCity may have changed
        // since the build.
        cityOptions?.setSelectOptions(currentIndex[0], currentIndex[1])
        cityOptions?.show()
    }

    fun setDefaultCity(currentCity: String) {
        this.currentCity = currentCity
        // Returns before init, after dismissCityPicker, or for an empty name; the city name is
        // still stored.
        if (list == null || list!!.isEmpty() || currentCity.isEmpty()) return
        // Counts only the provinces that initCityPicker keeps, so the result matches the wheel
        // positions.
        var wheelIndex = 0
        list!!.indices.forEach { provinceIndex ->
            val provinceEntity = list!![provinceIndex]
            if (!provinceEntity.province.isNullOrEmpty() && !provinceEntity.cityList.isNullOrEmpty()) {
                provinceEntity.cityList.indices.forEach { cityIndex ->
                    if (provinceEntity.cityList[cityIndex] == currentCity) {
                        currentIndex[0] = wheelIndex
                        currentIndex[1] = cityIndex
                    }
                }
                wheelIndex++
            }
        }
    }

    fun dismissCityPicker() {
        cityOptions?.dismiss()
        // Once cityOptions is null, showCityPicker does nothing until initCityPicker runs again.
        cityOptions = null
        options1Items.clear()
        options2Items.clear()
        list = null
        currentCity = null
        currentIndex[0] = 0
        currentIndex[1] = 0
    }
}
