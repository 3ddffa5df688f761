/*
 * Declares a no-argument, void history request and one View callback that gets a success flag and
 * the list of Feedback items.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.my.entity.Feedback;

import java.util.List;

public interface FeedbackHistoryContract {
    interface Presenter{
        void getHistory();
    }

    interface View extends BaseView {
        void onHistoryReach(boolean isSuccess, ApiMessage<List<Feedback>> result);
    }
}
