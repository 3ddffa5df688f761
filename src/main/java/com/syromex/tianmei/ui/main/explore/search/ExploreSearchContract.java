/*
 * Defines the MVP contract for the explore search hot words: the presenter fetches the list, and
 * the view receives either the success message or the failure message.
 */
package com.syromex.tianmei.ui.main.explore.search;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.search.entity.HotWordsEntity;

import java.util.ArrayList;

/**
 * 探索搜索
 */
public interface ExploreSearchContract {

    interface Presenter {
        void getHotWordsList();
    }

    interface ViewHotWords extends BaseView {

        void onHotWordsListSuccess(ApiMessage<ArrayList<HotWordsEntity>> message);

        void onHotWordsListFail(ApiMessage<ArrayList<HotWordsEntity>> message);
    }

}
