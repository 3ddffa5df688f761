/*
 * Fetches AuthInfo for one car id. The answer arrives in onAuthInfoReach along with a success
 * flag.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.AuthInfo;

public interface AuthWaitContract {
    interface Presenter {
        void getAuthInfo(String carId);
    }

    interface View extends BaseView {
        void onAuthInfoReach(boolean result, ApiMessage<AuthInfo> apiMessage);
    }
}
