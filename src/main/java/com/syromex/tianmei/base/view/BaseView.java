package com.syromex.tianmei.base.view;

import android.content.Context;

import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.trello.rxlifecycle3.LifecycleTransformer;

import retrofit2.HttpException;

/**
 * What every screen offers its presenter: a lifecycle-bound transformer for Rx calls, a Context
 * and the common error handling.
 */
public interface BaseView {
    <L> LifecycleTransformer<L> bindUntilEvent();

    Context getRContext();

    void onAllError(Throwable e, ServerErrorEntity serverErrorEntity);

    void onBaseServerError(HttpException httpException, ServerErrorEntity serverErrorEntity, String msg);
}
