/*
 * Describes the posting flow. The presenter loads categories and uploads selected album images in
 * one of three ways: all at once, as a zip file, or one at a time by index. It then submits the
 * post with a category, title, picture paths and content. View callbacks report each step with a
 * success flag and the server's ApiMessage.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

public interface DynamicPostContract {
    interface Presenter {
        void requestPost(CategoryTreeListEntity category, String title, String[] picPaths, String content);

        void requestZipUpload(File file);

        void requestUpload(ArrayList<AlbumFile> albumFiles);

        /**
         * The index selects which entry of albumFiles to send. Both the success and the failure
         * callback return the same index along with a picPaths array.
         */
        void requestUploadSingle(ArrayList<AlbumFile> albumFiles, int index);

        void getCategories();
    }

    interface View extends BaseView {
        void onPostComplete(boolean successful, ApiMessage<Object> message);

        void onUploadComplete(boolean successful, ApiMessage<String> message, String[] picPaths);

        void onUploadSingleComplete(boolean successful, ApiMessage<String> message, String[] picPaths, int index);

        void onUploadSingleFail(boolean successful, ApiMessage<String> message, String[] picPaths, int index);

        void onCategoriesReach(boolean successful, ApiMessage<ArrayList<CategoryTreeListEntity>> message);

    }
}
