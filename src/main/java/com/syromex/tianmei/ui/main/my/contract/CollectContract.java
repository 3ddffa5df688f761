/*
 * Declares one void Presenter request and splits its outcome across two View methods, one for
 * success and one for failure, both given the same ApiMessage<MyCollectEntity> type.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.my.entity.MyCollectEntity;

public interface CollectContract {
    interface Presenter{
        void getMyCollect();
    }

    interface View extends BaseView{
        void onGetCollectSuccess(ApiMessage<MyCollectEntity> result);
        void onGetCollectFail(ApiMessage<MyCollectEntity> result);
    }
}
