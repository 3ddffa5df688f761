/*
 * Loads a vehicle's paged malfunction history and the user's car list, and forwards each response
 * to the view. Both requests run through the view's bindUntilEvent transformer. Success and
 * failure both reach one view callback, told apart only by a boolean, so the view decides how to
 * show a failed message. Transport or server errors go to mView.onAllError instead. The presenter
 * keeps no state between calls.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.my.entity.VinPageReq;
import com.syromex.tianmei.ui.main.service.act.diagnosis.contract.MalfunctionsContract;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.Malfunction;

import java.util.List;

public class MalfunctionsPresenter extends BasePresenter<MalfunctionsContract.View> implements MalfunctionsContract.Presenter {
    public MalfunctionsPresenter(MalfunctionsContract.View view) {
        super(view);
    }

    @Override
    public void getHistory(String vin, int currentPage, int pageSizes) {
        // The observer's type argument is itself an ApiMessage, so the message handed to
        // onHistoryReach wraps a second ApiMessage, and that inner message holds the ListPage2 of
        // malfunctions. The view has to unwrap both layers.
        mService.malfunctionsHistory(new VinPageReq(vin, currentPage, pageSizes)).compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<ApiMessage<ListPage2<Malfunction>>>() {
            @Override
            protected void onSuccess(ApiMessage<ApiMessage<ListPage2<Malfunction>>> message) {
                mView.onHistoryReach(true, message);
            }

            @Override
            protected void onFail(ApiMessage<ApiMessage<ListPage2<Malfunction>>> message) {
                mView.onHistoryReach(false, message);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }

    @Override
    public void getCars() {
        // A bare Object is passed as the request argument, so this presenter sends no filter with
        // the car-list call.
        mService.getCars(new Object()).compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<List<Car>>() {
            @Override
            protected void onSuccess(ApiMessage<List<Car>> message) {
                mView.onCarsReach(true, message);
            }

            @Override
            protected void onFail(ApiMessage<List<Car>> message) {
                mView.onCarsReach(false, message);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }
}
