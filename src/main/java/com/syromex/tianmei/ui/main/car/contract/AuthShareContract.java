/*
 * The presenter requests a code for a phone and account id and sends an accept or refuse decision
 * for a car. The view receives the code as a String and the confirmation outcome.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;

public interface AuthShareContract {
    interface Presenter {
        void getCode(String phone, long accountId);

        void authConfirm(String carId, boolean authConfirm);
    }

    interface View extends BaseView {
        void onCodeReach(boolean result, ApiMessage<String> apiMessage);

        void onAuthConfirmFinish(boolean result, ApiMessage<Object> apiMessage);
    }
}
