/*
 * Requests a vehicle's paged diagnosis history and its car details from mService, and hands each
 * result back to the view. Both calls pass their stream through the view's bindUntilEvent
 * transformer before subscribing. Each call reports success and failure to a single view callback,
 * using a boolean flag. The history path sets that flag from separate onSuccess and onFail hooks,
 * while the car-detail path receives it already combined in onRequestCallBack. Errors from either
 * call go to the shared mView.onAllError.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.my.entity.VinPageReq;
import com.syromex.tianmei.ui.main.service.act.diagnosis.contract.DiagnosisHistoryContract;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DiagnosisHistory;

public class DiagnosisHistoryPresenter extends BasePresenter<DiagnosisHistoryContract.View> implements DiagnosisHistoryContract.Presenter{
    public DiagnosisHistoryPresenter(DiagnosisHistoryContract.View view) {
        super(view);
    }
    @Override
    public void getHistory(String vin, int currentPage, int pageSize) {
        // The page number and page size go into a VinPageReq unchanged, with no range checks here,
        // so the service alone decides what out-of-range pages return.
        mService.diagnosisHistory(new VinPageReq(vin, currentPage, pageSize)).compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<ListPage2<DiagnosisHistory>>() {
            @Override
            protected void onSuccess(ApiMessage<ListPage2<DiagnosisHistory>> message) {
                mView.onHistoryReach(true, message);
            }

            @Override
            protected void onFail(ApiMessage<ListPage2<DiagnosisHistory>> message) {
                mView.onHistoryReach(false, message);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }

    @Override
    public void getCarInfo(String vin) {
        CarInfoReq req = new CarInfoReq();
        // The vin argument is sent in the vin-or-plate field rather than a plain vin field, as
        // RemoteDiagnosisPresenter.getCarInfo also does.
        req.setVinOrPlate(vin);
        mService.getCarDetail(req).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<Car>() {
            @Override
            protected void onRequestCallBack(boolean success, ApiMessage<Car> result) {
                mView.onCarInfoReach(success, result);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }
}
