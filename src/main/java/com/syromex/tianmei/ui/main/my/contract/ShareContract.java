/*
 * Pairs a no-argument, void share request with one View callback that receives a success flag and
 * an untyped ApiMessage<Object>.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;

public interface ShareContract {
    interface Presenter {
        void sendClickShare();
    }

    interface View extends BaseView {
        void onShareListener(boolean isSuccess, ApiMessage<Object> result);
    }
}
