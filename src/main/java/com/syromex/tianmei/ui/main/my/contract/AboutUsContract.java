/*
 * Pairs a no-argument, void version check on the Presenter with a single View callback that
 * receives a success flag and the outcome.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;

public interface AboutUsContract {

    interface Presenter {
        void checkVersion();
    }

    interface View extends BaseView {
        void onVersionChecked(boolean needUpdate, ApiMessage<VersionCheckBean> result);
    }
}
