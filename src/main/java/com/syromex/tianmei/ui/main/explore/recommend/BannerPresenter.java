/*
 * Fetches banner lists for the view through mService.banner and routes each outcome back to it.
 * The request is composed with the view's bindUntilEvent transformer before subscribing. The
 * observer maps its success, fail and error callbacks one-to-one onto the view's methods.
 */
package com.syromex.tianmei.ui.main.explore.recommend;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.explore.recommend.entity.BannerEntity;

import java.util.ArrayList;

public class BannerPresenter extends BasePresenter<BannerContract.View> implements BannerContract.Presenter {
    /**
     * Value that callers pass as the type argument of getBanner.
     */
    public static final int TYPE_RECOMMEND = 1;

    public BannerPresenter(BannerContract.View view) {
        super(view);
    }

    @Override
    public void getBanner(int position, int type) {
        // position and type go to the service unchanged; errors outside the fail path reach
        // onAllError, which forwards the throwable and ServerErrorEntity to the view.
        mService.banner(position, type)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<ArrayList<BannerEntity>>() {

                    @Override
                    protected void onSuccess(ApiMessage<ArrayList<BannerEntity>> apiMessage) {
                        mView.OnGetBannerSuccess(apiMessage);
                    }

                    @Override
                    protected void onFail(ApiMessage<ArrayList<BannerEntity>> apiMessage) {
                        mView.OnGetBannerFail(apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }
}
