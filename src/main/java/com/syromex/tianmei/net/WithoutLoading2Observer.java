/*
 * Observer variant without a loading dialog that sends every response to one onRequestCallBack
 * along with its success flag. A failure with code 5021 broadcasts the same reload intent as the
 * loading variant. onError parses HTTP error bodies, refreshes the token on 403 and returns early,
 * and otherwise calls onServerError and then onAllError. onStart and onIComplete are empty hooks
 * that subclasses may override.
 */
package com.syromex.tianmei.net;

import android.content.Intent;

import com.google.gson.Gson;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

// 不带加载框
public abstract  class WithoutLoading2Observer<T> implements Observer<ApiMessage<T>> {

    protected void onStart(Disposable d) {}

    protected abstract void onRequestCallBack(boolean result, ApiMessage<T> value);

    protected abstract void onAllError(Throwable e, ServerErrorEntity error);

    protected void onServerError(HttpException e, ServerErrorEntity error) {

    }

    protected void onIComplete() {
           }

    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }

    @Override
    public void onNext(ApiMessage<T> value) {
        // The callback runs before the reload broadcast, for successes and failures alike.
        onRequestCallBack(value.isSuccess(),value);
        if (null != value && !value.isSuccess() && value.getCode() == 5021) {
            //通知车辆页面重新加载
            IApp.getInstance().sendBroadcast(new Intent("car_fragment_reload"));
        }
    }

    @Override
    public void onError(Throwable e) {
        ServerErrorEntity errorModel = null;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                String json = httpException.response().errorBody().string();
                Gson gson = new Gson();
                errorModel = gson.fromJson(json, ServerErrorEntity.class);


                // The app-instance check is part of the condition here, so when IApp.getInstance()
                // is null a 403 falls through to onServerError and onAllError instead of
                // returning.
                if (errorModel.getStatus() == 403 && IApp.getInstance() != null) {
                    IApp.refreshToken();
                    return;
                }else if((errorModel.getStatus() == 0) && (errorModel.getCode() == 403) && IApp.getInstance() != null) {
                    //status 为 0 时，状态码在 code 中
                    IApp.refreshToken();
                    return;
                } else {
                    onServerError(httpException, errorModel);
                }

            } catch (Exception eg) {
                // errorModel is null here if reading or parsing the body failed.
                onServerError(httpException, errorModel);
            }
        }
        // Errors that are not HTTP errors come straight here with a null errorModel; no toast is
        // shown in this variant.
        onAllError(e, errorModel);
    }

    @Override
    public void onComplete() {
        onIComplete();
    }
}
