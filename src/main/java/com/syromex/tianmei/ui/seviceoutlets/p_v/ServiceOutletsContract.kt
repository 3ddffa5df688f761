/*
 * Declares what the service-outlet views receive and what the presenter can request. Each of the
 * three view interfaces pairs a success callback with a fail callback, and both take the server's
 * ApiMessage. Each presenter method reports back through exactly one of these pairs.
 */
package com.syromex.tianmei.ui.seviceoutlets.p_v

import com.syromex.tianmei.base.entity.ApiMessage
import com.syromex.tianmei.base.view.BaseView
import com.syromex.tianmei.ui.seviceoutlets.body.LocationBody
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.entity.ProvinceEntity

interface ServiceOutletsContract {
    /**
     * Receives the result of getNearestDealer; the message may be null.
     */
    interface ViewLocation : BaseView {
        fun onFindNearestDealer(callBack: ApiMessage<DealerEntity?>?)

        fun onFindNearestDealerFail(callBack: ApiMessage<DealerEntity?>?)
    }

    interface ViewDealerList : BaseView {
        fun onGetDealerByCity(callBack: ApiMessage<MutableList<DealerEntity>?>?)

        fun onGetDealerByCityFail(callBack: ApiMessage<MutableList<DealerEntity>?>?)
    }

    interface ViewCityList : BaseView {
        fun onDealerProvinceAndCity(callBack: ApiMessage<MutableList<ProvinceEntity>?>?)
        fun onDealerProvinceAndCityFail(callBack: ApiMessage<MutableList<ProvinceEntity>?>?)
    }

    interface Presenter {
        fun getNearestDealer(locationBody: LocationBody)
        /**
         * withLoading defaults to true, so a caller that leaves it out gets the loading observer.
         */
        fun getDealerByCity(locationBody: LocationBody, withLoading: Boolean = true)
        fun getDealerProvinceAndCity()
    }
}
