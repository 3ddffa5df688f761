/*
 * Fetches authorization info for one vehicle, identified by VIN or plate, and hands the result to
 * the waiting view. The identifier is wrapped in an AuthInfoReq. The call goes through the view's
 * bindUntilEvent transformer and is observed with WithoutLoadingObserver, which is given no
 * Context. The view therefore need not be a Context here, unlike in AuthSharePresenter. Replies
 * reach onAuthInfoReach with a success flag and the message, and errors delivered to onAllError
 * are forwarded unchanged.
 */
package com.syromex.tianmei.ui.main.car.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.contract.AuthWaitContract;
import com.syromex.tianmei.ui.main.car.entity.AuthInfo;
import com.syromex.tianmei.ui.main.car.entity.req.AuthInfoReq;

public class AuthWaitPresenter extends BasePresenter<AuthWaitContract.View> implements AuthWaitContract.Presenter {
    public AuthWaitPresenter(AuthWaitContract.View view) {
        super(view);
    }


    @Override
    public void getAuthInfo(String vinOrPlate) {
        // Each call sends a fresh request; nothing is cached, so calling it repeatedly, for
        // example to poll, issues one request per call.
        mService.getAuthInfo(new AuthInfoReq(vinOrPlate))
                .compose(mView.<ApiMessage<AuthInfo>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<AuthInfo>() {
                    @Override
                    protected void onSuccess(ApiMessage<AuthInfo> message) {
                        mView.onAuthInfoReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<AuthInfo> message) {
                        mView.onAuthInfoReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }
}
