/*
 * Sends the login and SMS-code requests through mService and routes each result back to the view.
 * Success and failure go to the matching LoginContract view method, while transport or server
 * errors go to the view's common onAllError. Each stream passes through the view's bindUntilEvent
 * transformer before a WithLoadingObserver subscribes, and that observer takes its context from
 * the view.
 */
package com.syromex.tianmei.ui.login;

import android.content.Context;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.ui.login.body.LoginBody;
import com.syromex.tianmei.ui.login.entity.LoginEntity;

/**
 * The view is typed as plain BaseView, so each callback casts it to ViewLogin or ViewGetSms at
 * runtime. A view that lacks the needed interface throws ClassCastException.
 */
public class LoginPresenter extends BasePresenter<BaseView> implements LoginContract.Presenter {
    public LoginPresenter(BaseView view) {
        super(view);
    }

    @Override
    public void postLogin(LoginBody body) {
        mService.login(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(ApiMessage<LoginEntity> t) {
                        ((LoginContract.ViewLogin) mView).onLoginSuccess(t);
                    }

                    @Override
                    protected void onFail(ApiMessage<LoginEntity> t) {
                        ((LoginContract.ViewLogin) mView).onLoginFail(t);
                    }

                    // Errors are not cast: they go to the BaseView method that every view has.
                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }

                    // The observer asks for a context on each use, and this returns the view's
                    // current one.
                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }
                });
    }

    @Override
    public void postCaptcha(final LoginBody body) {
        // Unlike postLogin, this uses a raw WithLoadingObserver, so the result arrives as an
        // untyped ApiMessage.
        mService.captcha(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver() {
                    @Override
                    protected void onSuccess(ApiMessage response) {
                        // The phone number is read from the final body parameter and stored as the
                        // response's remark, so the view gets back the number the code was sent
                        // to.
                        response.setRemark(body.getPhone());
                        ((LoginContract.ViewGetSms) mView).onCaptchaSuccess(response);

                    }

                    @Override
                    protected void onFail(ApiMessage response) {
                        ((LoginContract.ViewGetSms) mView).onCaptchaFail(response);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }
                });
    }
}
