/*
 * Sends each ApiMessage to onSuccess or onFail, and turns a stream error into one onAllError call
 * with the parsed server error body when there is one. If an HTTP error body reports 403, in
 * status or in code when status is 0, it calls IApp.refreshToken and stops, so the subclass gets
 * no callback. Subclasses implement the three abstract hooks; onStart, onServerError and
 * onIComplete are optional.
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

// 不带加载框: WithLoadingObserver's onSuccess/onFail split without its dialog, with the error
// handling of WithoutLoading2Observer.
public abstract class WithoutLoadingObserver<T> implements Observer<ApiMessage<T>> {

    protected void onStart(Disposable d) {
    }

    protected abstract void onSuccess(ApiMessage<T> value);

    protected abstract void onFail(ApiMessage<T> value);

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
        if (value.isSuccess()) {
            onSuccess(value);
        } else {
            onFail(value);
            // Checked after onFail, so the subclass has already handled the message when the car
            // screen is told to reload.
            if (value.getCode() == 5021) {
                //通知车辆页面重新加载
                IApp.getInstance().sendBroadcast(new Intent("car_fragment_reload"));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Stays null for errors that are not HTTP errors and when the body can't be read or
        // parsed, so onAllError must accept a null error.
        ServerErrorEntity errorModel = null;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                String json = httpException.response().errorBody().string();
                errorModel = new Gson().fromJson(json, ServerErrorEntity.class);
                if (errorModel.getStatus() == 403 && IApp.getInstance() != null) {
                    IApp.refreshToken();
                    return;
                } else if (errorModel.getStatus() == 0 && errorModel.getCode() == 403 && IApp.getInstance() != null) {
                    //status 为 0 时，状态码在 code 中
                    IApp.refreshToken();
                    return;
                } else {
                    onServerError(httpException, errorModel);
                }
            } catch (Exception eg) {
                // Reached when reading or parsing the error body throws; errorModel may still be
                // null here.
                onServerError(httpException, errorModel);
            }
        }
        onAllError(e, errorModel);
    }

    @Override
    public void onComplete() {
        onIComplete();
    }
}
