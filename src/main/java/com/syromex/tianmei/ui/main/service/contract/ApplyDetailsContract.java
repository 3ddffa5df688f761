/*
 * Pairs a presenter call that deletes an application history record, given as a JSON object, with
 * view callbacks for the server's success and failure replies.
 */
package com.syromex.tianmei.ui.main.service.contract;

import com.google.gson.JsonObject;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;

public interface ApplyDetailsContract {

    interface Presenter {

        void deleteApplyHistory(JsonObject jsonObject);
    }

    interface ViewQuery extends BaseView {

        void onDeleteApplySuccess(ApiMessage message);

        void onDeleteApplyFail(ApiMessage message);
    }
}
