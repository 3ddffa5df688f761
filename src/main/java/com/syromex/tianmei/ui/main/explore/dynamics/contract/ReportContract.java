/*
 * Submits a report built from who, an infoType code and content text, and returns the server's
 * ApiMessage through onPostComplete.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;

public interface ReportContract {
    interface Presenter {
        void requestSubmit(String who, int infoType, String content);
    }

    interface View extends BaseView {
        void onPostComplete(boolean successful, ApiMessage<Object> message);
    }
}
