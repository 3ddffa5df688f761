/*
 * Sends parking-related control commands for a vehicle, identified by VIN, through carControlAno.
 * Each method builds a CarControlReq from the VIN, a null second argument, a command code and a
 * ControlValue whose order field selects the action. parkIn, parkOut and parkShut share code
 * "0x72" and differ only in order. pickDirection uses "0x73" with an order supplied by the caller,
 * and parkHeartBeat uses "0x74" with no order set. Success and failure replies are not forwarded
 * to the view; only errors reach mView.onAllError.
 */
package com.syromex.tianmei.ui.main.car.presenter;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.contract.ParkContract;
import com.syromex.tianmei.ui.main.car.entity.req.CarControlReq;

public class ParkPresenter extends BasePresenter<ParkContract.View> implements ParkContract.Presenter {

    public ParkPresenter(ParkContract.View view) {
        super(view);
    }

    /**
     * 泊入
     * order="0x02"
     */
    @Override
    public void parkIn(String vin) {
        // A fresh ControlValue is built on every call, so no command state is shared between
        // requests.
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x02");
        // Command code "0x72" is the same one parkOut and parkShut use, so the order value alone
        // tells these three actions apart.
        CarControlReq carControlReq = new CarControlReq(vin, null, "0x72", controlValue);
        mService.carControlAno(carControlReq)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    // Success and failure replies are consumed here without reaching the view;
                    // only the error handler below reports anything.
                    @Override
                    protected void onSuccess(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onFail(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    /**
     * 泊出
     * order="0x03"
     */
    @Override
    public void parkOut(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x03");
        // Built exactly like parkIn's request apart from the order value, so a change to the
        // request shape has to be made in all three "0x72" methods.
        CarControlReq carControlReq = new CarControlReq(vin, null, "0x72", controlValue);
        mService.carControlAno(carControlReq)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onFail(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    /**
     * 车辆熄火
     * order="0x01"
     */
    @Override
    public void parkShut(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x01");
        // Same shape as the other "0x72" requests, with order "0x01" as the only difference.
        CarControlReq carControlReq = new CarControlReq(vin, null, "0x72", controlValue);
        mService.carControlAno(carControlReq)
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onFail(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    /**
     * 选择方向，order 由调用方传入
     */
    @Override
    public void pickDirection(String vin, String order) {
        // The order is not checked here; whatever string the caller gives becomes the command's
        // order.
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder(order);
        // Uses command code "0x73", which is separate from the "0x72" park commands.
        CarControlReq carControlReq = new CarControlReq(vin, null, "0x73", controlValue);
        mService.carControlAno(carControlReq)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onFail(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    /**
     * 泊车心跳，不处理返回值
     */
    @Override
    public void parkHeartBeat(String vin) {
        // No order is set on this ControlValue, so the heartbeat leaves order at ControlValue's
        // default and differs from the other commands only by code "0x74".
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        CarControlReq carControlReq = new CarControlReq(vin, null, "0x74", controlValue);
        // Each call sends one request and keeps no timer, so keeping the heartbeat going means
        // calling this method again from the caller.
        mService.carControlAno(carControlReq)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onFail(ApiMessage<Object> entity) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }


}
