/*
 * Holds the state for a dealer search screen: the location parameters and the dealer results are
 * kept in lazily created LiveData, while dealerType and local are plain fields. getLocation falls
 * back to transform(dealerType, local) when no location body has been set, so those two fields
 * should be filled before it is called.
 */
package com.syromex.tianmei.ui.seviceoutlets.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syromex.tianmei.ui.seviceoutlets.body.LocationBody
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.entity.LocationEntity
import com.syromex.tianmei.ui.seviceoutlets.func.transform

class ServiceOutletsViewModel : ViewModel() {

    var dealerType: Int = 0

    val locationBodyLiveData: MutableLiveData<LocationBody> by lazy {
        MutableLiveData<LocationBody>()
    }

    //经销商
    val dealerListLiveData: MutableLiveData<List<DealerEntity>> by lazy {
        MutableLiveData<List<DealerEntity>>()
    }

    //定位
    var local = LocationEntity()

    /**
     * 设置定位参数
     */
    fun setLocation(location: LocationBody?) {
        // LiveData value must be set on the main thread, and passing null makes getLocation use
        // the fallback again.
        locationBodyLiveData.value = location
    }

    /**
     * 获取定位参数，如果为空，则用dealerType和local转换一下参数
     */
    fun getLocation(): LocationBody {
        // The fallback is built again on every call and is never stored back into
        // locationBodyLiveData.
        return locationBodyLiveData.value ?: transform(dealerType, local)
    }

    /**
     * 设置搜索结果
     */
    fun setDealerList(dealer: List<DealerEntity>?) {
        dealerListLiveData.value = dealer
    }

    /**
     * 获取搜索结果
     */
    fun getDealerList(): List<DealerEntity>? {
        return dealerListLiveData.value
    }
}
