/*
 * Handles the profile screens: reading and updating the user record, uploading a portrait image,
 * loading the province and city list, and fetching user count figures. Each method makes one
 * service call and casts the shared BaseView to the UserInfoContract sub-interface that owns its
 * callback, so the view passed in must implement each interface whose method it calls. Only
 * updateUserInfo uses WithLoadingObserver with a context; the rest use WithoutLoadingObserver, and
 * every method routes transport errors to onAllError alone.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.my.contract.UserInfoContract;
import com.syromex.tianmei.ui.main.my.entity.QueryProvinceCityEntity;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoPresenter extends BasePresenter<BaseView> implements UserInfoContract.Presenter {

    public UserInfoPresenter(BaseView mView) {
        super(mView);
    }

    @Override
    public void getUserInfo() {
        // Success and failure go to separate ViewQuery callbacks rather than to one flagged call.
        mService.getUserInfo()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<UserInfo>() {
                    @Override
                    protected void onSuccess(ApiMessage<UserInfo> message) {
                        ((UserInfoContract.ViewQuery) mView).onGetUserInfoSuccess(message);
                    }

                    @Override
                    protected void onFail(ApiMessage<UserInfo> message) {
                        ((UserInfoContract.ViewQuery) mView).onGetUserInfoFail(message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }
                });
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        // The user record is sent as given; the UserInfo the server returns reaches
        // onUpdateUserInfoSuccess.
        mService.updateUserInfo(userInfo)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<UserInfo>() {
                    @Override
                    protected void onSuccess(ApiMessage<UserInfo> message) {
                        ((UserInfoContract.ViewUpdate) mView).onUpdateUserInfoSuccess(message);
                    }

                    @Override
                    protected void onFail(ApiMessage<UserInfo> message) {
                        ((UserInfoContract.ViewUpdate) mView).onUpdateUserInfoFail(message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }

                    // Context for the loading observer comes from getRContext; no tip text is set
                    // here.
                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }

                });
    }

    @Override
    public void uploadPic(String path) {
        // The File is only wrapped here; OkHttp reads its bytes when the request body is written.
        File file = new File(path);
        // The part is sent with content type multipart/form-data.
        MediaType MEDIA_TYPE_JPEG = MediaType.parse("multipart/form-data");
         final RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JPEG, file);
        // A random UUID is the fallback name, kept only if URL-encoding the real name throws.
        String fileName = UUID.randomUUID().toString();
        try {
            // Encodes the file's own name by UTF-8 URL rules, e.g. a path ending in "my photo.jpg"
            // gives "my+photo.jpg", so the multipart header carries no raw spaces or non-ASCII
            // characters.
            fileName = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sends the part under form field "file" with the chosen name; the ".png" fallback applies
        // only when fileName is null.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName == null ? UUID.randomUUID().toString() + ".png" : fileName, requestBody);
        mService.uploadPortrait(part)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<JsonObject>() {
                    // onPicUpload gets true with the server's JsonObject message, or false with
                    // the failure message.
                    @Override
                    protected void onSuccess(ApiMessage<JsonObject> message) {
                        ((UserInfoContract.ViewUpdate) mView).onPicUpload(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<JsonObject> message) {
                        ((UserInfoContract.ViewUpdate) mView).onPicUpload(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }
                });
    }

    @Override
    public void queryProvinceCity() {
        // The province and city list arrives as an ArrayList and goes to the separate success and
        // fail callbacks of ViewQueryProvinceCity.
        mService.queryProvinceCity()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<QueryProvinceCityEntity>>() {
                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<QueryProvinceCityEntity>> message) {
                        ((UserInfoContract.ViewQueryProvinceCity) mView).onQueryProvinceCitySuccess(message);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<QueryProvinceCityEntity>> message) {
                        ((UserInfoContract.ViewQueryProvinceCity) mView).onQueryProvinceCityFail(message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }

                });
    }

    @Override
    public void getUserCountNum() {
        // The count figures come back as a UserInfo and reach one flagged callback on
        // ViewUserCountNum.
        mService.userCountNum()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<UserInfo>() {
                    @Override
                    protected void onSuccess(ApiMessage<UserInfo> message) {
                        ((UserInfoContract.ViewUserCountNum) mView).onGetUserCountNumCallBack(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<UserInfo> message) {
                        ((UserInfoContract.ViewUserCountNum) mView).onGetUserCountNumCallBack(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }
                });
    }
}
