/*
 * Declares the video requests a presenter offers and one view callback per request. Each request
 * takes a VideoListBody. Each callback gets a success flag and the server's ApiMessage. Each view
 * interface extends BaseView, so a screen implements only the callbacks for the requests it sends.
 */
package com.syromex.tianmei.ui.main.explore.videos;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListBody;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListsBean;

public interface VideosContract {
    
    /**
     * Implemented by VideosPresenter, which forwards each result to the matching view interface
     * below.
     */
    interface Presenter {
        
        /**
         * 首页视频列表
         *
         * @param videosBody
         */
        void getVideosSearchList(VideoListBody videosBody);
    
        /**
         * 视频详情
         *
         * @param body
         */
        void getVideoDetail(VideoListBody body);
    
    
    
        /**
         * 视频下载
         *
         * @param body
         */
        void getVideoDownload(VideoListBody body);
    
        /**
         * 视频点赞
         *
         * @param body
         */
        void addVideoFabulous(VideoListBody body);
    
        /**
         * 视频播放
         *
         * @param body
         */
        void addVideoPlay(VideoListBody body);
    }
    
    
    /**
     * Gets the paged list result; VideosFragment implements this one.
     */
    interface ViewVideosSearch extends BaseView {
        void onVideosSearchListSuccess(boolean success, ApiMessage<VideoListsBean> apiMessage);
    }
    
    
    interface ViewVideosDetail extends BaseView {
        void onVideosDetailSuccess(boolean success, ApiMessage<VideoDetailBean> apiMessage);
    }
    
    /**
     * The download, like, and play callbacks get a raw ApiMessage with no typed result.
     */
    interface ViewVideoDownload extends BaseView {
        void onVideoDownloadSuccess(boolean success, ApiMessage apiMessage);
    }
    
    interface ViewVideoFabulous extends BaseView {
        void onVideoFabulousSuccess(boolean success, ApiMessage apiMessage);
    }
    
    interface ViewVideoPlay extends BaseView {
        void onVideoPlaySuccess(boolean success, ApiMessage apiMessage);
    }
    
    
    
}
