/*
 * Drives a remote vehicle diagnosis screen. It loads the user's cars and a chosen car's details,
 * checks whether the vehicle is online, wakes it, lists its ECUs, reads and clears trouble codes,
 * runs full or quick diagnosis, and checks the app version. Each request is built from the vin,
 * plus the ECU name and type for code reads. Every call except the two SSE ones goes through the
 * view's bindUntilEvent transformer and is answered through one matching view callback with a
 * success flag. Errors go to mView.onAllError. The presenter holds no state, so the view sets the
 * order of calls.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.EcuListStringBean;
import com.syromex.tianmei.ui.main.car.entity.ReadDtcBean;
import com.syromex.tianmei.ui.main.car.entity.VehicleOnlineBean;
import com.syromex.tianmei.ui.main.car.entity.VehicleOnlineBody;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.contract.RemoteDiagnosisContract;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.QuickDiagnosisResult;

import java.util.ArrayList;
import java.util.List;

public class RemoteDiagnosisPresenter extends BasePresenter<RemoteDiagnosisContract.View> implements RemoteDiagnosisContract.Presenter{

    public RemoteDiagnosisPresenter(RemoteDiagnosisContract.View view) {
        super(view);
    }

    @Override
    public void getCars() {
        // This is the same car-list request as in MalfunctionsPresenter: a bare Object is sent as
        // the argument, and onSuccess and onFail both reach onCarsReach, differing only in the
        // flag.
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

    @Override
    public void getCarsBind() {

    }

    @Override
    public void getRefreshCars() {

    }

    @Override
    public void getAuthCars() {

    }

    @Override
    public void unbindCar(String vin) {

    }

    @Override
    public void diagnoseFull(String vin) {
        // Both diagnosis requests set the plain vin field, whereas getCarInfo and the vehicle-body
        // calls send the same string as vin-or-plate.
        CarInfoReq req = new CarInfoReq();
        req.setVin(vin);
        // The payload is typed as Object, so onDiagnoseFullFinish receives the raw message with no
        // structured result to read.
        mService.diagnoseFull(req).compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<Object>() {
            @Override
            protected void onSuccess(ApiMessage<Object> message) {
                mView.onDiagnoseFullFinish(true, message);
            }

            @Override
            protected void onFail(ApiMessage<Object> message) {
                mView.onDiagnoseFullFinish(false, message);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }

    @Override
    public void diagnoseQuick(String vin) {
        CarInfoReq req = new CarInfoReq();
        req.setVin(vin);
        // Quick diagnosis returns an ArrayList of QuickDiagnosisResult inside the ApiMessage. On
        // failure that same message type still reaches onDiagnoseQuickFinish, so the view must
        // check the flag before reading the list.
        mService.diagnoseQuick(req).compose(mView.bindUntilEvent()).subscribe(new WithoutLoadingObserver<ArrayList<QuickDiagnosisResult>>() {
            @Override
            protected void onSuccess(ApiMessage<ArrayList<QuickDiagnosisResult>> message) {
                mView.onDiagnoseQuickFinish(true, message);
            }

            @Override
            protected void onFail(ApiMessage<ArrayList<QuickDiagnosisResult>> message) {
                mView.onDiagnoseQuickFinish(false, message);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }

    @Override
    public void shutSSE(String sessionId, String vin) {
        // Unlike the other requests, this stream skips bindUntilEvent and all three hooks are
        // empty. The request therefore runs without regard to the view's events, and no outcome,
        // errors included, is reported back.
        mService.shutSSE(sessionId, vin).subscribe(new WithoutLoadingObserver<Object>() {
            @Override
            protected void onSuccess(ApiMessage<Object> message) {

            }

            @Override
            protected void onFail(ApiMessage<Object> message) {

            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {

            }
        });
    }

    @Override
    public void beatSSE(String sessionId, String vin) {
        // This has the same shape as shutSSE: the session id and vin go straight to the service,
        // nothing is returned to the view, and the stream is not bound to the view. Each call
        // sends exactly one request.
        mService.beatSSE(sessionId, vin).subscribe(new WithoutLoadingObserver<Object>() {
            @Override
            protected void onSuccess(ApiMessage<Object> message) {

            }

            @Override
            protected void onFail(ApiMessage<Object> message) {

            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {

            }
        });
    }

    @Override
    public void checkVersion() {
        // WithoutLoading2Observer folds success and failure into onRequestCallBack, so
        // onVersionChecked handles both cases by checking the boolean.
        mService.checkVersion().compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<VersionCheckBean>() {
            @Override
            protected void onRequestCallBack(boolean success, ApiMessage<VersionCheckBean> picBeanApiMessage) {
                mView.onVersionChecked(success, picBeanApiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }

    @Override
    public void getCarInfo(String vin) {
        // This builds the same request as DiagnosisHistoryPresenter.getCarInfo, with the vin
        // placed in the vin-or-plate field, and reports to onCarInfoReach.
        CarInfoReq req = new CarInfoReq();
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

    @Override
    public void getVehicleOnline(String vin) {
        // VehicleOnlineBody carries the vin in its vin-or-plate field. getWakeCar, getEcuInfo,
        // getReadDtc and getClearDtc build the same body and add fields only where their request
        // needs them.
        VehicleOnlineBody body = new VehicleOnlineBody();
        body.setVinOrPlate(vin);
        mService.getVehicleOnline(body).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<VehicleOnlineBean>() {
            @Override
            protected void onRequestCallBack(boolean success, ApiMessage<VehicleOnlineBean> result) {
                mView.onVehicleOnlineReach(success, result);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }

    @Override
    public void getWakeCar(String vin) {
        VehicleOnlineBody body = new VehicleOnlineBody();
        body.setVinOrPlate(vin);
        // The observer is a raw type, so the ApiMessage handed to onWakeCarReach has no typed
        // payload, and the view must cast anything it reads from it.
        mService.getWakeCar(body).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer() {
            @Override
            protected void onRequestCallBack(boolean success, ApiMessage picBeanApiMessage) {
                mView.onWakeCarReach(success, picBeanApiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }

    @Override
    public void getEcuInfo(String vin) {
        VehicleOnlineBody body = new VehicleOnlineBody();
        body.setVinOrPlate(vin);
        // The ECU list arrives as an EcuListStringBean inside the message passed to
        // onEcuInfoReach, on success and failure alike.
        mService.getEcuInfo(body).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<EcuListStringBean>() {
            @Override
            protected void onRequestCallBack(boolean success, ApiMessage<EcuListStringBean> result) {
                mView.onEcuInfoReach(success, result);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }

    @Override
    public void getReadDtc(String vin, String ecu, String type) {
        VehicleOnlineBody body = new VehicleOnlineBody();
        body.setVinOrPlate(vin);
        // Neither ecu nor type is checked here, so empty or null values are placed in the body and
        // sent to the service as given.
        body.setEcuName(ecu);
        body.setType(type);
        mService.getReadDtc(body).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<ReadDtcBean>() {
            @Override
            protected void onRequestCallBack(boolean success, ApiMessage<ReadDtcBean> result) {
                mView.onReadDtcReach(success, result);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }

    @Override
    public void getClearDtc(String vin, String ecu) {
        VehicleOnlineBody body = new VehicleOnlineBody();
        body.setVinOrPlate(vin);
        body.setEcuName(ecu);
        // Clearing codes needs only the vin and ECU name, with no type. Like getWakeCar, it uses a
        // raw observer, so the payload given to onClearDtcReach is untyped.
        mService.getClearDtc(body).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer() {
            @Override
            protected void onRequestCallBack(boolean success, ApiMessage picBeanApiMessage) {
                mView.onClearDtcReach(success, picBeanApiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                mView.onAllError(e, serverErrorEntity);
            }
        });
    }
}
