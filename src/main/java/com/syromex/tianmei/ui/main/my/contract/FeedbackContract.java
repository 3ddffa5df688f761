/*
 * Declares loading of feedback types and posting of one feedback entry, with the View receiving
 * the type list and the outcome of the post.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.my.entity.FeedbackSendSuccessBean;
import com.syromex.tianmei.ui.main.my.entity.FeedbackTypeListEntity;

import java.util.ArrayList;

public interface FeedbackContract {
    interface Presenter {
        void getFeedbackTypeList();

        /**
         * The six picture arguments are separate Strings and the int starNum sits between pic1 and
         * pic2, so arguments must follow this exact order.
         */
        void addFeedback(String typeId, String content, String phone, String pic1,
                         int starNum, String pic2, String pic3, String pic4, String pic5, String pic6);
    }

    interface View extends BaseView{
        void onFeedbackTypeListCallBack(ApiMessage<ArrayList<FeedbackTypeListEntity>> result);
        void onPostFeedbackCallBack(boolean postSuccess, ApiMessage<FeedbackSendSuccessBean> result);
    }
}
