/*
 * Defines the screen callbacks and the requests that feed them. NewsPresenter sends config-list
 * results to View, search pages to ViewNewsSearch, category trees to ViewCategory, a single item
 * to ViewNewsDetail and special lists to ViewSpecialNews. The presenter casts its view to the
 * matching sub-interface, so a screen must implement the interface for each request it makes.
 */
package com.syromex.tianmei.ui.main.explore.news;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;

import java.util.ArrayList;

public interface NewsContract {
    interface View extends BaseView {
        void onNewsConfigListSuccess(ApiMessage<ArrayList<NewsEntity>> message);

        void onNewsConfigListFail(ApiMessage<ArrayList<NewsEntity>> message);
    }

    interface ViewNewsSearch extends BaseView {
        void onNewsSearchListSuccess(ApiMessage<ListPage<NewsEntity>> message);

        void onNewsSearchListFail(ApiMessage<ListPage<NewsEntity>> message);
    }

    interface ViewCategory extends BaseView {
        void onCategoryTreeListSuccess(ApiMessage<ArrayList<CategoryTreeListEntity>> message);

        void onCategoryTreeListFail(ApiMessage<ArrayList<CategoryTreeListEntity>> message);
    }

    interface ViewNewsDetail extends BaseView {
        void onQueryNewsDetailById(ApiMessage<NewsEntity> message);
    }

    interface ViewSpecialNews extends BaseView {
        /**
         * On a transport error, success is false and message is null, so implementers must check
         * both.
         */
        void onGetSpecialNewsCallBack(boolean success, ApiMessage<ArrayList<NewsEntity>> message);
    }

    interface Presenter {
        void getNewsConfigList(int page, int type, String categoryId, String bizExtId, String keyword);

        void getNewsSearchList(String keyword, String categoryId, int page);

        void getCategoryTreeList(int parentId);

        void queryNewsDetailById(String id);

        void getSpecialNews(String configId);
    }
}
