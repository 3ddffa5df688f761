/*
 * Pairs getTab with ViewTab, whose callback carries a list of SpecialListEntity, and getList,
 * which takes a String tag id, with ViewList, whose callback carries a list of
 * CommonProblemEntity.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.SpecialListEntity;
import com.syromex.tianmei.ui.main.my.entity.CommonProblemEntity;

import java.util.List;

public interface CPContract {
    interface Presenter {
        void getTab();

        void getList(String tagId);
    }

    interface ViewTab extends BaseView{
        void onGetTabCallBack(boolean getTabSuccess, ApiMessage<List<SpecialListEntity>> result);
    }

    interface ViewList extends BaseView{
        void onGetListCallBack(boolean getListSuccess, ApiMessage<List<CommonProblemEntity>> result);
    }
}
