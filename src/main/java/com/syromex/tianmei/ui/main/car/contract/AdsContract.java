/*
 * Pairs a single getAds request with onCarAdsReach, which delivers the list of CarAd together with
 * a success flag.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.CarAd;

import java.util.List;

public interface AdsContract {
    interface Presenter {
        void getAds();
    }

    interface View extends BaseView {
        void onCarAdsReach(boolean result, ApiMessage<List<CarAd>> apiMessage);
    }
}
