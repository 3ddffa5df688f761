/*
 * Adds one outcome callback on top of the CarContract.View callbacks.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;

public interface CheckUserContract {
    interface View extends CarContract.View {
        void onCheckUserFinish(boolean result, ApiMessage<Object> apiMessage);
    }
}
