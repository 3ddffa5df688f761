/*
 * Observer for ApiMessage responses that shows a loading dialog while a request runs and passes
 * each outcome to subclass hooks. onSubscribe shows the dialog through onStart. onNext splits on
 * isSuccess into onSuccess or onFail, and a failure with code 5021 also broadcasts a reload
 * intent. onError closes the dialog, parses HTTP error bodies into ServerErrorEntity, refreshes
 * the token on 403, shows a toast for network exceptions and then calls onAllError. onComplete
 * closes the dialog through onIComplete.
 */
package com.syromex.tianmei.net;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

// 带加载框
public abstract  class WithLoadingObserver<T> implements Observer<ApiMessage<T>> {
    protected abstract Context getContext();
    protected void onStart(Disposable d) {
        // getContext is called as soon as the subscription starts, so it must already return a
        // context that can show a dialog; a new dialog is created for each subscription.
        mDialog = new LoadingDialog(getContext());
        mDialog.setTips(setDialogTips());
        mDialog.show();
    }

    /**
     * Override to change the dialog text; the value is read once, in onStart.
     */
    protected String setDialogTips() {
        return "正在加载...";
    }

    private LoadingDialog mDialog;

    protected abstract void onSuccess(ApiMessage<T> value);

    protected abstract void onFail(ApiMessage<T> value);

    protected abstract void onAllError(Throwable e, ServerErrorEntity error);


    /**
     * Does nothing by default; it is called for HTTP errors other than the 403 token cases, and
     * also when parsing the error body fails, in which case error may be null.
     */
    protected void onServerError(HttpException e, ServerErrorEntity error) {

    }

    /**
     * An override that does not call super leaves the dialog open after a normal completion.
     */
    protected void onIComplete() {
        dismissDialog();
    }

    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }

    @Override
    public void onNext(ApiMessage<T> value) {
        // The dialog is still showing while onSuccess or onFail runs; it only closes in onComplete
        // or onError.
        if (value.isSuccess()) {
            onSuccess(value);
        } else {
            onFail(value);
            if (null != value && value.getCode() == 5021){
                //通知车辆页面重新加载
                IApp.getInstance().sendBroadcast(new Intent("car_fragment_reload"));
            }
        }
    }


    @Override
    public void onError(Throwable e) {
        // The dialog is closed first, so every path below closes it, including the early 403
        // returns. mDialog is null afterwards, which makes the later null-checked dismiss calls do
        // nothing.
        dismissDialog();
        if (e != null) {
            e.printStackTrace();
        }
        ServerErrorEntity errorModel = null;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                // Reading the error body uses it up. A missing body, bad JSON or a null parse
                // result throws, which jumps to the catch.
                String json = httpException.response().errorBody().string();
                Gson gson = new Gson();
                errorModel = gson.fromJson(json, ServerErrorEntity.class);

                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Example: an error body with status 403 triggers refreshToken and returns before
                // onAllError, so the subclass gets no error callback for that request.
                if (errorModel.getStatus() == 403) {
                    if (IApp.getInstance() != null) {
                        IApp.refreshToken();
                    }
                    return;
                }else if((errorModel.getStatus() == 0) && (errorModel.getCode() == 403)) {
                    //status 为 0 时，状态码在 code 中
                    if (IApp.getInstance() != null) {
                        IApp.refreshToken();
                    }
                    return;
                } else {
                    onServerError(httpException, errorModel);
                }

            } catch (Exception eg) {
                // errorModel is null here if parsing failed, or already set if a later step threw.
                onServerError(httpException, errorModel);
            }
        } else if (e instanceof UnknownHostException) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // Each network exception shows the same toast and then still falls through to
            // onAllError.
            com.syromex.tianmei.utils.T.showCenterLong("网络异常");
        } else if (e instanceof SocketException) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            com.syromex.tianmei.utils.T.showCenterLong("网络异常");
        } else if (e instanceof ConnectException) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            com.syromex.tianmei.utils.T.showCenterLong("网络异常");
        }
        // Reached for every error except the two 403 returns; errorModel stays null for errors
        // that are not HTTP errors.
        onAllError(e, errorModel);
    }

    @Override
    public void onComplete() {
        onIComplete();
    }

    /**
     * 取消dialog
     */
    private void dismissDialog() {
        // The field is set to null after dismissing, so repeated calls are harmless and onStart
        // can attach a new dialog.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
