/*
 * Declares message and notification requests on one Presenter, with a separate View sub-interface
 * for each of four results: message count, notification count, paged message list and paged
 * notification list.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.my.entity.InformListEntity;
import com.syromex.tianmei.ui.main.my.entity.InformMessageBean;
import com.syromex.tianmei.ui.main.my.entity.InformPageList;
import com.syromex.tianmei.ui.main.my.entity.MessageItemEntity;

public interface MessageContract {
    interface Presenter {
        /**
         * Page and pageSize are plain ints here, whereas getMessageNum takes a boxed Integer type
         * id that can be null.
         */
        void getMessageList(int page, int pageSize);
        void getMessageNum(Integer typeId);
        void changeMessageStatus(int messageCode, int typeId);
        //通知
        void informUnreadNum();
        //通知消息列表
        void informListQuery(int page, int pageSize);
    }

    /**
     * None of the View callbacks in this contract takes a success flag, so any success check must
     * come from the ApiMessage itself.
     */
    interface ViewMsgNum extends BaseView{
        void onGetMessageNum(ApiMessage<Integer> result);
    }

    interface ViewInformNum extends BaseView{
        void getInformMessageNum(ApiMessage<InformMessageBean> ResultData);
    }

    interface ViewMsgList extends BaseView{
        void getMessageList(ApiMessage<ListPage<MessageItemEntity>> result);
    }

    interface ViewInformList extends BaseView{
        void getInformList(ApiMessage<InformPageList<InformListEntity>> result);
    }
}
