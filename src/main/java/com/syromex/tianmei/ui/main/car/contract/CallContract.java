/*
 * The presenter sends call and movement commands keyed only by car id. These are eight direction
 * methods, start, stop and shut, and a heartbeat. The view declares no callbacks, so no results
 * come back through this contract.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.view.BaseView;

public interface CallContract {
    interface Presenter {
        void launchForward(String carId);

        void launchBackward(String carId);

        void launchLeft(String carId);

        void launchRight(String carId);

        void launchLeftForward(String carId);

        void launchRightForward(String carId);

        void launchLeftBackward(String carId);

        void launchRightBackward(String carId);

        void launchCall(String carId);

        void stopCall(String carId);

        void shutCall(String carId);

        void heartBeat(String carId);

    }

    interface View extends BaseView {}
}
