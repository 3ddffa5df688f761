/*
 * Adds the outcomes of launchCharging and shutCharging on top of CarContract.View.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;

public interface ChargeManageContract {
    interface View extends CarContract.View {
        void onLaunchChargingFinish(boolean result, ApiMessage<Object> apiMessage);

        void onShutChargingFinish(boolean result, ApiMessage<Object> apiMessage);
    }
}
