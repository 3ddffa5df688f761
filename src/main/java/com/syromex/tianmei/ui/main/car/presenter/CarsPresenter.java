/*
 * Fetches car lists and unbinds cars for a car screen by calling the shared service inherited from
 * BasePresenter and passing each outcome to the view. Every request is composed with the view's
 * bindUntilEvent before subscribing. Each subscriber is a WithoutLoadingObserver: onSuccess and
 * onFail pass a true or false flag plus the raw ApiMessage to one view callback, and error cases
 * go to the common onAllError. getCars and getCarsBind both report through onCarsReach, while
 * getRefreshCars calls the same endpoint as getCars but reports through onRefreshCarsReach.
 */
package com.syromex.tianmei.ui.main.car.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.contract.CarsContract;
import com.syromex.tianmei.ui.main.car.entity.AuthCar;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;

import java.util.List;

/**
 * Keeps no state of its own; it works only through mService and mView, which come from
 * BasePresenter after the constructor's super call.
 */
public class CarsPresenter extends BasePresenter<CarsContract.View> implements CarsContract.Presenter {

    public CarsPresenter(CarsContract.View view) {
        super(view);
    }

    @Override
    public void getCars() {
        // A bare Object with no fields is passed as the request parameter, so this request carries
        // no filter or paging values of its own.
        Object params = new Object();
        mService.getCars(params)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<List<Car>>() {
                    @Override
                    protected void onSuccess(ApiMessage<List<Car>> carsApiMessage) {
                        // The boolean lets one view method handle both outcomes: true here and
                        // false in onFail. The ApiMessage is passed through untouched so the view
                        // can read its result or message.
                        mView.onCarsReach(true, carsApiMessage);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<Car>> carsApiMessage) {
                        mView.onCarsReach(false, carsApiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        // Errors skip onCarsReach entirely, so the view must handle a failed load
                        // in onAllError as well as in the false branch.
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void getRefreshCars() {
        // Same request as getCars; only the view callback differs, letting the view handle a
        // refresh reply apart from a normal load.
        Object params = new Object();
        mService.getCars(params)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<List<Car>>() {
                    @Override
                    protected void onSuccess(ApiMessage<List<Car>> carsApiMessage) {
                        mView.onRefreshCarsReach(true, carsApiMessage);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<Car>> carsApiMessage) {
                        mView.onRefreshCarsReach(false, carsApiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void getCarsBind() {
        Object params = new Object();
        // Calls the getCarsBind endpoint but reports through onCarsReach, the same callback
        // getCars uses, so the view must already know which of the two lists it asked for.
        mService.getCarsBind(params)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<List<Car>>() {
                    @Override
                    protected void onSuccess(ApiMessage<List<Car>> carsApiMessage) {
                        mView.onCarsReach(true, carsApiMessage);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<Car>> carsApiMessage) {
                        mView.onCarsReach(false, carsApiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void getAuthCars() {
        // Takes no parameter, unlike the other list calls, and reports through its own
        // onAuthCarsReach callback.
        mService.getAuthCars()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<List<AuthCar>>() {
                    @Override
                    protected void onSuccess(ApiMessage<List<AuthCar>> result) {
                        mView.onAuthCarsReach(true, result);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<AuthCar>> result) {
                        mView.onAuthCarsReach(false, result);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void unbindCar(String vin) {
        // Only the VIN is set on the request; every other CarInfoReq field is left at its default.
        CarInfoReq req = new CarInfoReq();
        req.setVin(vin);
        mService.unbindCar(req)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> entity) {
                        // The reply body is typed as Object, so the view gets the success flag and
                        // the message, not a parsed result.
                        mView.onUnbindCarComplete(true, entity);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> entity) {
                        mView.onUnbindCarComplete(false, entity);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

}
