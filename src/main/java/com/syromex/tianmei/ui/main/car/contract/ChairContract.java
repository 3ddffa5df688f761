/*
 * Adds the outcomes of the switchBlow and switchHeat seat commands on top of the CarContract.View
 * callbacks.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;

public interface ChairContract {
    interface View extends CarContract.View {
        void onSwitchBlowFinish(boolean result, ApiMessage<Object> apiMessage);

        void onSwitchHeatFinish(boolean result, ApiMessage<Object> apiMessage);
    }
}
