/*
 * Park commands keyed by car id: a heartbeat, a direction passed as a String, and park in, out and
 * shut. The view declares no callbacks of its own.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.view.BaseView;

public interface ParkContract {
    interface Presenter {
        void parkHeartBeat(String carId);

        void pickDirection(String carId, String direction);

        void parkIn(String carId);

        void parkOut(String carId);

        void parkShut(String carId);
    }

    interface View extends BaseView {}
}
