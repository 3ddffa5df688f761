/*
 * Turns each contract request into a call on mService and composes the view's bindUntilEvent
 * transformer into the stream. The reply goes to mView, cast to the contract interface for that
 * request. Config-list replies, successful or failed, get the requested type written into their
 * remark, which lets one view callback route header and list data. Transport errors go to
 * mView.onAllError; for special news, the view's own callback is told first with success false and
 * a null message.
 */
package com.syromex.tianmei.ui.main.explore.news;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;

import java.util.ArrayList;

public class NewsPresenter extends BasePresenter<BaseView> implements NewsContract.Presenter {

    /**
     * Category tree types passed to categoryTreeList; NewsFragment requests CATEGORY_TYPE_NEWS.
     */
    public static final int CATEGORY_TYPE_NEWS = 1;
    public static final int CATEGORY_TYPE_DYNAMICS = 2;
    public static final int CATEGORY_TYPE_ACTIVITY = 3;


    /**
     * Config-list types. NewsFragment matches them as the strings "6" and "7" in the reply remark,
     * so a change here must be mirrored there.
     */
    public static final int TYPE_MORNING_PAPER = 6;
    public static final int TYPE_NEWS = 7;


    /**
     * The view must implement each contract interface whose request it makes, because every
     * callback casts mView to that interface.
     */
    public NewsPresenter(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void getNewsConfigList(int page, int type, String categoryId, String bizExtId, String keyword) {
        mService.newsConfigList(page, type, categoryId, bizExtId, keyword)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<NewsEntity>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<NewsEntity>> response) {
                        // Writes the type as a decimal string, so 7 becomes "7", replacing the
                        // remark the reply carried.
                        response.setRemark(type + "");
                        ((NewsContract.View) mView).onNewsConfigListSuccess(response);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<NewsEntity>> response) {
                        response.setRemark(type + "");
                        ((NewsContract.View) mView).onNewsConfigListFail(response);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        // Transport errors skip the typed callbacks and reach only the generic
                        // handler.
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Requests the first page with empty category, biz and keyword filters.
     */
    public void getNewsConfigList(int type) {
        getNewsConfigList(1, type, "", "", "");
    }

    /**
     * Requests the first page filtered by category only.
     */
    public void getNewsConfigList(int type, String categoryId) {
        getNewsConfigList(1, type, categoryId, "", "");
    }


    @Override
    public void getNewsSearchList(String queryKeywords, String categoryId, int pageNo) {
        // Page size is fixed at 10; the view counts pageNo from 1.
        mService.newsSearchList(queryKeywords, categoryId, pageNo, 10)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ListPage<NewsEntity>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ListPage<NewsEntity>> response) {
                        ((NewsContract.ViewNewsSearch) mView).onNewsSearchListSuccess(response);
                    }

                    @Override
                    protected void onFail(ApiMessage<ListPage<NewsEntity>> response) {
                        ((NewsContract.ViewNewsSearch) mView).onNewsSearchListFail(response);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    //按关键字查询新闻
    public void queryNewsForKeywords(String queryKeywords, int pageNo) {
        // Searches by keyword with an empty category filter; the fragment's search mode uses this.
        getNewsSearchList(queryKeywords, "", pageNo);
    }

    //按分类ID查新闻
    public void queryNewsForCategoryId(String categoryId, int pageNo) {
        // Searches by category with an empty keyword.
        getNewsSearchList("", categoryId, pageNo);
    }

    @Override
    public void getCategoryTreeList(int type) {
        mService.categoryTreeList(type)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<CategoryTreeListEntity>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<CategoryTreeListEntity>> response) {
                        ((NewsContract.ViewCategory) mView).onCategoryTreeListSuccess(response);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<CategoryTreeListEntity>> response) {
                        ((NewsContract.ViewCategory) mView).onCategoryTreeListFail(response);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    @Override
    public void queryNewsDetailById(String id) {
        mService.queryNewsDetail(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<NewsEntity>() {
                    // The success flag is ignored; the detail view gets the reply in both cases.
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<NewsEntity> response) {
                        ((NewsContract.ViewNewsDetail) mView).onQueryNewsDetailById(response);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    @Override
    public void getSpecialNews(String configId) {
        mService.specialNewsList(configId)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ArrayList<NewsEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<ArrayList<NewsEntity>> response) {
                        ((NewsContract.ViewSpecialNews) mView).onGetSpecialNewsCallBack(success, response);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        ((NewsContract.ViewSpecialNews) mView).onGetSpecialNewsCallBack(false, null);
                        mView.onAllError(e, errorEntity);
                    }
                });
    }
}
