/*
 * Sends each request from the vehicle-binding screen through the inherited mService and passes the
 * outcome back to the view. Every chain first composes the view's bindUntilEvent transformer,
 * which ties the subscription to the view's lifecycle. It then subscribes an observer that maps
 * the success, failure and error paths onto the matching View callbacks. Transport and server
 * errors go to the view's shared onAllError, not to the per-request failure methods. Three
 * requests use WithLoadingObserver, which needs a Context from the view; getCars uses
 * WithoutLoadingObserver, which takes none.
 */
package com.syromex.tianmei.ui.main.service.act.driving_log;

import android.content.Context;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.entity.CarBody;
import com.syromex.tianmei.ui.main.car.entity.PanelCar;

/**
 * mView and mService, used below, come from BasePresenter; the constructor only passes the view
 * up.
 */
public class BindVehiclePresenter extends BasePresenter<BindVehicleContract.View> implements BindVehicleContract.Presenter{
    public BindVehiclePresenter(BindVehicleContract.View mView) {
        super(mView);
    }

    @Override
    public void bindVehicle(CarBody body) {
        // Binds a car to a panel. Success and failure go to separate view callbacks, so the view
        // decides what a failed bind means.
        mService.bindVehicle(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver() {
                    @Override
                    protected void onSuccess(ApiMessage message) {
                        mView.onBindVehicleSuccess(message);
                    }

                    @Override
                    protected void onFail(ApiMessage message) {
                        mView.onBindVehicleFail(message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        // The loading observer takes its Context from the view's getRContext.
                        return mView.getRContext();
                    }
                });
    }

    @Override
    public void bindSmartDevice(CarBody body) {
        // Same flow as bindVehicle, but against the smart-device endpoint, and it reports through
        // the smart-device callbacks.
        mService.bindSmartDevice(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver() {
                    @Override
                    protected void onSuccess(ApiMessage message) {
                        mView.onBindSmartDeviceSuccess(message);
                    }

                    @Override
                    protected void onFail(ApiMessage message) {
                        mView.onBindSmartDeviceFail(message);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }
                });
    }

    @Override
    public void getCars(CarBody body) {
        // Fetches the panel's car list. Both outcomes go to the single onCarsReach callback, with
        // true for success and false for failure, and the typed observer keeps the result as
        // PanelCar. There is no getContext override because WithoutLoadingObserver does not ask
        // for one.
        mService.getPanelCars(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<PanelCar>() {
                    @Override
                    protected void onSuccess(ApiMessage<PanelCar> panelApiMessage) {
                        mView.onCarsReach(true, panelApiMessage);
                    }

                    @Override
                    protected void onFail(ApiMessage<PanelCar> panelApiMessage) {
                        mView.onCarsReach(false, panelApiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }
                });
    }

    @Override
    public void deletePanelBind(CarBody body) {
        // Removes a panel binding. Like getCars, it folds success and failure into one
        // boolean-flagged callback, but here it uses the loading observer.
        mService.deletePanelBind(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver() {
                    @Override
                    protected void onSuccess(ApiMessage message) {
                        mView.onDeletePanelBind(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage message) {
                        mView.onDeletePanelBind(false, message);

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(e, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }
                });
    }
}
