/*
 * Declares the explore screen's presenter and view interfaces: the presenter requests the special
 * list, and the view receives the raw ApiMessage through a success or a failure callback.
 */
package com.syromex.tianmei.ui.main.explore;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;

import java.util.ArrayList;

public class ExploreContract {

    interface Presenter {
        void getSpecialList();
    }

    interface ViewTab extends BaseView {
        void onSpecialListSuccess(ApiMessage<ArrayList<SpecialListEntity>> result);

        void onSpecialListFail(ApiMessage<ArrayList<SpecialListEntity>> result);

    }

}
