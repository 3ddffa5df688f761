/*
 * Sends the add-car screen's network requests and hands each outcome back to the view: the car
 * type list, a picture upload, the add-car submission and a VIN check. Each method builds a call
 * on the shared mService from BasePresenter, composes it with the view's bindUntilEvent
 * transformer, and subscribes an observer. The observer turns a success into a view callback with
 * true, a failure into the same callback with false, and an error into the view's onAllError. The
 * methods keep no state of their own, so they can be called in any order.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import android.content.Context;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.my.contract.CarAddContract;
import com.syromex.tianmei.ui.main.my.entity.CarAddReq;
import com.syromex.tianmei.ui.main.my.entity.CarType;
import com.syromex.tianmei.ui.main.my.entity.VinVerifyReq;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CarAddPresenter extends BasePresenter<CarAddContract.View> implements CarAddContract.Presenter {
    public CarAddPresenter(CarAddContract.View view) {
        super(view);
    }

    @Override
    public void getCarTypes() {
            // Sends a new empty Object as the request argument and delivers the returned list of
            // car types to onCarTypesReach.
            mService.getCarTypes(new Object())
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<List<CarType>>() {
                    @Override
                    protected void onSuccess(ApiMessage<List<CarType>> message) {
                        mView.onCarTypesReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<CarType>> message) {
                        mView.onCarTypesReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        // The view is cast straight to Context, so the view given to this
                        // presenter must be a Context, or this cast throws ClassCastException when
                        // the observer asks for it.
                        return (Context)mView;
                    }
                });
    }

    @Override
    public void uploadPic(String path, int flag) {
        File file = new File(path);
        // 创建文件名称
        String fileName = UUID.randomUUID().toString();
        try {
            // The name sent is the file's own name, URL-encoded as UTF-8, so a file named my
            // car.png is sent as my+car.png. The UUID set above stays only if encoding throws.
            fileName = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (fileName == null) {
            fileName = UUID.randomUUID().toString() + ".png";
        }
        // 创建请求体
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        try {
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", fileName, requestFile);
            mService.uploadFileAnother(body)
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoadingObserver<String>() {
                        @Override
                        protected void onSuccess(ApiMessage<String> message) {
                            mView.onUploadComplete(true, message, flag);
                        }

                        @Override
                        protected void onFail(ApiMessage<String> message) {
                            mView.onUploadComplete(false, message, flag);
                        }

                        @Override
                        protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                            mView.onAllError(e, serverErrorEntity);
                        }
                    });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitCarAdd(CarAddReq req) {
            mService.submitCarAdd(req)
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoadingObserver<Object>() {
                        @Override
                        protected void onSuccess(ApiMessage<Object> message) {
                            mView.onSubmitFinish(true, message);
                        }

                        @Override
                        protected void onFail(ApiMessage<Object> message) {
                            mView.onSubmitFinish(false, message);
                        }

                        @Override
                        protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                            mView.onAllError(e, serverErrorEntity);
                        }
                    });
    }

    @Override
    public void verifyVin(String vin, String engineNo, Integer carTypeId) {
        mService.verifyVin(new VinVerifyReq(vin, engineNo, carTypeId))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        mView.onVinVerifyFinish(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        mView.onVinVerifyFinish(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }
}
