/*
 * Reports a share action to the server, but only for a user whose login flag is stored as true in
 * SpManager; the view then learns the outcome through onShareListener.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.ui.main.my.contract.ShareContract;
import com.syromex.tianmei.utils.SpManager;

/**
 * <b> 分享的页面 </b>
 * <p>
 */

public class SharePresenter extends BasePresenter<ShareContract.View> implements ShareContract.Presenter {

    public SharePresenter(ShareContract.View mView) {
        super(mView);
    }

    @Override
    public void sendClickShare() {
        // IS_LOGIN defaults to false, so with no stored flag no request is made and neither
        // onShareListener nor onAllError is called.
        if (SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
            mService.clickShare()
                    .compose(mView.bindUntilEvent())
                    .subscribe(new WithoutLoading2Observer<Object>() {
                        @Override
                        protected void onRequestCallBack(boolean success, ApiMessage<Object> result) {
                            // Server success and failure both arrive here, told apart by the flag
                            // passed on to the view.
                            mView.onShareListener(success, result);
                        }

                        @Override
                        protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                            mView.onAllError(ex, serverErrorEntity);
                        }
                    });
        }

    }
}
