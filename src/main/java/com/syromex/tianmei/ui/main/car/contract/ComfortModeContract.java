/*
 * Adds the outcome of a switchMode request on top of CarContract.View.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;

public interface ComfortModeContract {
    interface View extends CarContract.View {
        void onSwitchModeFinish(boolean result, ApiMessage<Object> apiMessage);
    }
}
