/*
 * Implements the charging pile application calls against mService, each bound to the view's
 * lifecycle with bindUntilEvent and sending errors to the view's onAllError. uploadPics builds one
 * multipart form from two path arrays, following each file part with a fileNames part of "0" for
 * the first array or "1" for the second. The other three methods forward their argument and
 * dispatch the reply to the view interface that matches the operation, so the view must implement
 * each interface whose call it makes.
 */
package com.syromex.tianmei.ui.main.service.presenter;

import android.text.TextUtils;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.entity.ChargePileStyleBean;
import com.syromex.tianmei.ui.main.my.entity.QueryProvinceCityEntity;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePilePageBean;
import com.syromex.tianmei.ui.main.service.contract.ChargingPileApplyContract;
import com.syromex.tianmei.ui.main.service.entity.ChargingPileApplyInfo;
import com.syromex.tianmei.ui.main.service.entity.UploadPicEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ChargingPileApplyPresenter extends BasePresenter<BaseView> implements ChargingPileApplyContract.Presenter {

    public ChargingPileApplyPresenter(BaseView baseView) {
        super(baseView);
    }

    @Override
    public void uploadPics(String[] localPostPicPath, String[] ChargePilePic) {

        // FORM sets the multipart/form-data content type on the built body.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // An empty array adds nothing; a null array throws NullPointerException here.
        for (int i = 0; i < localPostPicPath.length; i++) {
            // Null or empty paths are skipped, so array positions do not map one to one onto form
            // parts.
            if (TextUtils.isEmpty(localPostPicPath[i])) {
                continue;
            }
            // Existence is not checked; RequestBody.create only reads the file when the body is
            // written, so a missing file fails at send time, not here.
            File file = new File(localPostPicPath[i]);
            //这里创建表单  构建body
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The random value is only a fallback if encoding throws; otherwise the URL-encoded
            // file name replaces it, e.g. "my pic.jpg" becomes "my+pic.jpg".
            String uuid = UUID.randomUUID().toString();
            try {
                uuid = URLEncoder.encode(file.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (uuid == null) {
                uuid = UUID.randomUUID().toString() + ".png";
            }
            // Parts come in pairs: with two local paths and one pile path the form holds files, 0,
            // files, 0, files, 1, in that order.
            builder.addFormDataPart("files", uuid, requestBody);
            builder.addFormDataPart("fileNames", "0");
        }

        // Same steps as the first loop, but each file is tagged "1".
        for (int i = 0; i < ChargePilePic.length; i++) {
            if (TextUtils.isEmpty(ChargePilePic[i])) {
                continue;
            }
            File file = new File(ChargePilePic[i]);
            //这里创建表单  构建body
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            String uuid = UUID.randomUUID().toString();
            try {
                uuid = URLEncoder.encode(file.getName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (uuid == null) {
                uuid = UUID.randomUUID().toString() + ".png";
            }
            builder.addFormDataPart("files", uuid, requestBody);
            builder.addFormDataPart("fileNames", "1");
        }

        // OkHttp's build throws IllegalStateException when no part was added, which happens if
        // both arrays are empty or hold only blank paths.
        MultipartBody multiBody = builder.build();
        List<MultipartBody.Part> mMultipartBodyPartList;
        // Only the part list is handed on; the built body itself is not sent.
        mMultipartBodyPartList = multiBody.parts();
        // The view must implement ViewUpdate; success calls onPicUpload with true and a server
        // failure with false.
        mService.uploadPortraits(mMultipartBodyPartList).compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<ArrayList<UploadPicEntity>>() {
            @Override
            protected void onSuccess(ApiMessage<ArrayList<UploadPicEntity>> message) {
                ((ChargingPileApplyContract.ViewUpdate) mView).onPicUpload(true, message);
            }

            @Override
            protected void onFail(ApiMessage<ArrayList<UploadPicEntity>> message) {
                ((ChargingPileApplyContract.ViewUpdate) mView).onPicUpload(false, message);
            }

            @Override
            protected void onAllError(Throwable t, ServerErrorEntity servertErrorMessageEntity) {
                mView.onAllError(t, servertErrorMessageEntity);
            }
        });
    }

    @Override
    public void queryProvinceCity() {

        // The view must implement ViewQueryProvinceCity, or the casts below throw
        // ClassCastException.
        mService.queryProvinceCity().compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<ArrayList<QueryProvinceCityEntity>>() {
            @Override
            protected void onSuccess(ApiMessage<ArrayList<QueryProvinceCityEntity>> message) {
                ((ChargingPileApplyContract.ViewQueryProvinceCity) mView).onQueryProvinceCitySuccess(message);
            }

            @Override
            protected void onFail(ApiMessage<ArrayList<QueryProvinceCityEntity>> message) {
                ((ChargingPileApplyContract.ViewQueryProvinceCity) mView).onQueryProvinceCityFail(message);
            }

            @Override
            protected void onAllError(Throwable t, ServerErrorEntity servertErrorMessageEntity) {
                mView.onAllError(t, servertErrorMessageEntity);
            }
        });
    }

    @Override
    public void submitApplyInfo(ChargingPileApplyInfo info) {
        // Replies go to ViewUpdate, the same interface that receives the upload results.
        mService.submitApplyInfo(info).compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<ChargingPileApplyInfo>() {
            @Override
            protected void onSuccess(ApiMessage<ChargingPileApplyInfo> message) {
                ((ChargingPileApplyContract.ViewUpdate) mView).onSubmitInfoSuccess(message);
            }

            @Override
            protected void onFail(ApiMessage<ChargingPileApplyInfo> message) {
                ((ChargingPileApplyContract.ViewUpdate) mView).onSubmitInfoFail(message);
            }

            @Override
            protected void onAllError(Throwable t, ServerErrorEntity servertErrorMessageEntity) {
                mView.onAllError(t, servertErrorMessageEntity);
            }
        });

    }

    @Override
    public void chargePileStyleInfo(ChargePilePageBean chargePilePageBean) {
        // Both success and failure go to the single onChargePileTypeCallBack; the view must
        // implement ViewChargePileType.
        mService.chargePileStyleInfo(chargePilePageBean).compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<ChargePileStyleBean>() {
            @Override
            protected void onSuccess(ApiMessage<ChargePileStyleBean> message) {
                ((ChargingPileApplyContract.ViewChargePileType) mView).onChargePileTypeCallBack(message);
            }

            @Override
            protected void onFail(ApiMessage<ChargePileStyleBean> message) {
                ((ChargingPileApplyContract.ViewChargePileType) mView).onChargePileTypeCallBack(message);
            }

            @Override
            protected void onAllError(Throwable t, ServerErrorEntity servertErrorMessageEntity) {
                // Transport errors skip the typed callback and reach only onAllError.
                mView.onAllError(t, servertErrorMessageEntity);
            }
        });
    }
}
