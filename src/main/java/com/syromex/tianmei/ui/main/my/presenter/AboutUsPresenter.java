/*
 * Asks the service to check the app version and passes the result to the view. Both the request
 * outcome and any error are forwarded to the view unchanged, with no processing here.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.ui.main.my.contract.AboutUsContract;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;

public class AboutUsPresenter extends BasePresenter<AboutUsContract.View> implements AboutUsContract.Presenter {

    public AboutUsPresenter(AboutUsContract.View view) {
        super(view);
    }

    @Override
    public void checkVersion() {
        // Passes the request through the view's bindUntilEvent transformer before subscribing. The
        // success flag and message go to onVersionChecked, and errors go to onAllError.
        mService.checkVersion()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<VersionCheckBean>() {
                    @Override
                    protected void onRequestCallBack(boolean isRequestSuccess, ApiMessage<VersionCheckBean> apiMessage) {
                        mView.onVersionChecked(isRequestSuccess, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(throwable, serverErrorEntity);
                    }
                });
    }
}
