/*
 * Loads car advertisements from the service and passes the outcome to the view, without any
 * loading indicator. The request goes through the view's bindUntilEvent transformer before
 * subscribing. A server reply reaches onCarAdsReach with true on success or false on failure,
 * together with the same message. Errors delivered to onAllError are forwarded to the view
 * unchanged.
 */
package com.syromex.tianmei.ui.main.car.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.contract.AdsContract;
import com.syromex.tianmei.ui.main.car.entity.CarAd;

import java.util.List;

public class AdsPresenter extends BasePresenter<AdsContract.View> implements AdsContract.Presenter {
    public AdsPresenter(AdsContract.View view) {
        super(view);
    }

    @Override
    public void getAds() {
        // Uses the mService and mView fields inherited from BasePresenter; the request starts only
        // when subscribe is called.
        mService.getCarAds()
                .compose(mView.<ApiMessage<List<CarAd>>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<List<CarAd>>() {
                    @Override
                    protected void onSuccess(ApiMessage<List<CarAd>> message) {
                        mView.onCarAdsReach(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<CarAd>> message) {
                        mView.onCarAdsReach(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }
}
