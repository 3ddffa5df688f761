/*
 * Sends each video request through mService and forwards the outcome to the view. Every method
 * composes the call with the view's bindUntilEvent transformer and subscribes a
 * WithoutLoading2Observer. The result is passed to the view cast to the contract interface for
 * that request, and errors go to BaseView.onAllError. A view must implement the interface for each
 * request it triggers; otherwise the cast throws ClassCastException when the result arrives.
 */
package com.syromex.tianmei.ui.main.explore.videos;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListBody;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListsBean;

/**
 * The view is held as a plain BaseView, so the typed callback is reached only through the cast in
 * each observer.
 */
public class VideosPresenter extends BasePresenter<BaseView> implements VideosContract.Presenter {

    public VideosPresenter(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void getVideosSearchList(VideoListBody videosBody) {
        // bindUntilEvent is applied before subscribing, so the request is tied to the view's
        // lifecycle.
        mService.getAppVideoList(videosBody).compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<VideoListsBean>() {
                    // The result goes to VideosContract.ViewVideosSearch, which VideosFragment
                    // implements.
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<VideoListsBean> apiMessage) {
                        ((VideosContract.ViewVideosSearch) VideosPresenter.this.mView).onVideosSearchListSuccess(success, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity errorEntity) {
                        // Errors use BaseView's onAllError, so no cast is needed on this path.
                        VideosPresenter.this.mView.onAllError(throwable, errorEntity);
                    }
                });
    }

    @Override
    public void getVideoDetail(VideoListBody body) {
        mService.getVideoDetail(body).compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<VideoDetailBean>() {
                    // Requires a view implementing ViewVideosDetail.
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<VideoDetailBean> apiMessage) {
                        ((VideosContract.ViewVideosDetail) VideosPresenter.this.mView).onVideosDetailSuccess(success, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity errorEntity) {
                        VideosPresenter.this.mView.onAllError(throwable, errorEntity);
                    }
                });
    }


    @Override
    public void getVideoDownload(VideoListBody body) {
        // The raw observer gives an untyped ApiMessage, which matches the download callback's
        // signature.
        mService.getVideoDownload(body).compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage apiMessage) {
                        ((VideosContract.ViewVideoDownload) VideosPresenter.this.mView).onVideoDownloadSuccess(success, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity errorEntity) {
                        VideosPresenter.this.mView.onAllError(throwable, errorEntity);
                    }
                });
    }

    @Override
    public void addVideoFabulous(VideoListBody body) {
        mService.addVideoFabulous(body).compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer() {
                    // Requires a view implementing ViewVideoFabulous.
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage apiMessage) {
                        ((VideosContract.ViewVideoFabulous) VideosPresenter.this.mView).onVideoFabulousSuccess(success, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity errorEntity) {
                        VideosPresenter.this.mView.onAllError(throwable, errorEntity);
                    }
                });
    }

    @Override
    public void addVideoPlay(VideoListBody body) {
        mService.addVideoPlay(body).compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer() {
                    // Requires a view implementing ViewVideoPlay; errors take the same onAllError
                    // path as the other requests.
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage apiMessage) {
                        ((VideosContract.ViewVideoPlay) VideosPresenter.this.mView).onVideoPlaySuccess(success, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity errorEntity) {
                        VideosPresenter.this.mView.onAllError(throwable, errorEntity);
                    }
                });
    }

}
