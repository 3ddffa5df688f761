/*
 * Declares outcome callbacks for air-conditioning commands on top of CarContract.View, so one
 * screen also receives the car data callbacks. Each callback carries a success flag and the server
 * message. The requests themselves are CarContract.Presenter methods such as switchACState,
 * modifyTemperature and switchAcWind.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;

public interface ACStateContract {
    interface View extends CarContract.View {
        void onSwitchACStateFinish(boolean result, ApiMessage<Object> apiMessage);

        void onSwitchACAOrCFinish(boolean result, ApiMessage<Object> apiMessage);

        void onModifyTemperatureFinish(boolean result, ApiMessage<Object> apiMessage);

        void onSwitchWindFinish(boolean result, ApiMessage<Object> apiMessage);

        void onSwitchAutoCollWarmFinish(boolean result, ApiMessage<Object> apiMessage);

        void onSwitchACAutoStateFinish(boolean result, ApiMessage<Object> apiMessage);

        void onSwitchACDefrostFinish(boolean result, ApiMessage<Object> apiMessage);

        void onSwitchHighFinish(boolean result, ApiMessage<Object> apiMessage);

        void onSwitchLowTempStateFinish(boolean result, ApiMessage<Object> apiMessage);
    }
}
