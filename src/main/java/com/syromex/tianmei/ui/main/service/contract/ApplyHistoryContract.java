/*
 * Pairs a paged request for application history with view callbacks for the server's success and
 * failure replies.
 */
package com.syromex.tianmei.ui.main.service.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.service.entity.ApplyHistoryEntity;

public interface ApplyHistoryContract {

    interface Presenter {

        /**
         * ApplyHistoryPresenter wraps current and size into a RequestPageModel for the request.
         */
        void getApplyHistory(int current, int size);
    }

    interface ViewQuery extends BaseView {

        void onGetApplyHistorySuccess(ApiMessage<ApplyHistoryEntity> loginMessage);

        void onGetApplyHistoryFail(ApiMessage<ApplyHistoryEntity> loginMessage);
    }
}
