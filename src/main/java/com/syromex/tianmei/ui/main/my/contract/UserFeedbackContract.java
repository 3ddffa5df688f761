/*
 * Declares a request for one feedback entry by its String id and a View callback carrying a
 * success flag and that Feedback.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.my.entity.Feedback;

public interface UserFeedbackContract {
    interface Presenter {
        void getUserFeedback(String feedbackId);
    }

    interface View extends BaseView {
        void onUserFeedback(boolean success, ApiMessage<Feedback> result);
    }
}
