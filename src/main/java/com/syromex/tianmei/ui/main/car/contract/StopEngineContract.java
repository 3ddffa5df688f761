/*
 * Adds the outcome of stopEngine on top of CarContract.View.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;

public interface StopEngineContract {
    interface View extends CarContract.View {
        void onStopEngineFinish(boolean result, ApiMessage<Object> apiMessage);
    }
}
