/*
 * Handles sharing vehicle access. getCode asks the service for an authorization code for a
 * vehicle, valid until an end time. authConfirm sends a grant or refusal for a code. Both observe
 * through WithLoadingObserver, whose getContext returns the view cast to Context. The view given
 * to the constructor must therefore be a Context, or the cast throws ClassCastException. Each
 * reply reaches the view as a success flag plus the message, and errors delivered to onAllError
 * are forwarded unchanged.
 */
package com.syromex.tianmei.ui.main.car.presenter;

import android.content.Context;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.ui.main.car.contract.AuthShareContract;
import com.syromex.tianmei.ui.main.car.entity.req.AuthCodeReq;
import com.syromex.tianmei.ui.main.car.entity.req.AuthConfirmReq;

public class AuthSharePresenter extends BasePresenter<AuthShareContract.View> implements AuthShareContract.Presenter {
    public AuthSharePresenter(AuthShareContract.View view) {
        super(view);
    }

    @Override
    public void getCode(String vinOrPlate,long endTime) {
        // vinOrPlate goes into the request's vin field, and the primitive endTime is boxed to
        // Long, so this path never sends a null end time.
        mService.getAuthCode(new AuthCodeReq(vinOrPlate,endTime))
                .compose(mView.<ApiMessage<String>>bindUntilEvent())
                .subscribe(new WithLoadingObserver<String>() {
                    @Override
                    protected void onSuccess(ApiMessage<String> message) {
                        // Success and failure both call onCodeReach; the boolean is the only thing
                        // that tells the view which case happened.
                        mView.onCodeReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<String> message) {
                        mView.onCodeReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }

                    @Override
                    protected Context getContext() {
                        return (Context) mView;
                    }
                });
    }

    @Override
    public void authConfirm(String code, boolean isAuthorize) {
        // The primitive isAuthorize is boxed into the request, so this path never sends a null
        // flag.
        mService.authConfirm(new AuthConfirmReq(code, isAuthorize))
                .compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        // Both outcomes share onAuthConfirmFinish, with true only when the
                        // observer reports success.
                        mView.onAuthConfirmFinish(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        mView.onAuthConfirmFinish(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }

                    @Override
                    protected Context getContext() {
                        return (Context) mView;
                    }
                });
    }
}
