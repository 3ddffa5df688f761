/*
 * Reports the outcome of each door, window and tank cap command issued through
 * CarContract.Presenter. These are lockDoors, unlockDoors, raiseWindows, rollDownWindows and
 * unlockTankCap, each with its own callback.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;

public interface DoorStateContract {
    interface View extends CarContract.View {
        void onLockDoorsFinish(boolean result, ApiMessage<Object> apiMessage);

        void onUnlockDoorsFinish(boolean result, ApiMessage<Object> apiMessage);

        void onRaiseWindowsFinish(boolean result, ApiMessage<Object> apiMessage);

        void onRollDownWindowsFinish(boolean result, ApiMessage<Object> apiMessage);

        void onUnlockTankCapFinish(boolean result, ApiMessage<Object> apiMessage);
    }
}
