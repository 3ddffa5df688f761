/*
 * Sends car control requests for one vehicle, identified by its VIN, through the inherited
 * mService. Every public method builds a CarControlReq from the VIN, a null second argument, a
 * command type string and a fresh ControlValue, then subscribes to mService.carControlAno with an
 * anonymous observer. Most methods use type "0x71" and differ only in the order code set on
 * ControlValue; launchCall and shutCall use "0x70", and heartBeat uses "0x74" with no order set.
 * In every method the success and fail replies are consumed with no effect, and all but shutCall
 * hand errors to the view's onAllError. The class declares no fields and keeps no state between
 * calls.
 */
package com.syromex.tianmei.ui.main.car.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.contract.CallContract;
import com.syromex.tianmei.ui.main.car.entity.req.CarControlReq;

/**
 * Order codes sent with type 0x71 are: launchForward 0x01, launchBackward 0x02, launchLeft 0x03,
 * launchRight 0x04, launchLeftForward 0x05, launchRightForward 0x06, launchLeftBackward 0x07,
 * launchRightBackward 0x08, and stopCall 0x00.
 */
public class CallPresenter extends BasePresenter<CallContract.View> implements CallContract.Presenter {

    /**
     * Passes the view to BasePresenter, which exposes it as mView; the same view supplies the
     * bindUntilEvent transformer that the requests are composed with and receives onAllError.
     */
    public CallPresenter(CallContract.View mView) {
        super(mView);
    }


    /**
     * Sends type 0x71 with order 0x01; the view hears nothing back on a success or fail reply,
     * only on an error.
     */
    @Override
    public void launchForward(String vin) {
        // A new ControlValue is built on every call, so an order code set by an earlier command is
        // never carried into the next request.
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x01");
        // The view's bindUntilEvent transformer is applied before subscribing, the same way in
        // every method of this class except shutCall.
        mService.carControlAno(new CarControlReq(vin, null, "0x71", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    // Fail and success replies are both ignored here, so a rejected command does
                    // not reach the view unless it arrives as an error.
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        // Forwards the throwable and the server error entity unchanged, leaving it
                        // to the view to decide how to present them.
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Same request as launchForward, with order 0x05.
     */
    @Override
    public void launchLeftForward(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x05");
        mService.carControlAno(new CarControlReq(vin, null, "0x71", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Same request as launchForward, with order 0x06.
     */
    @Override
    public void launchRightForward(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x06");
        mService.carControlAno(new CarControlReq(vin, null, "0x71", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Same request as launchForward, with order 0x08.
     */
    @Override
    public void launchRightBackward(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x08");
        mService.carControlAno(new CarControlReq(vin, null, "0x71", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Same request as launchForward, with order 0x07.
     */
    @Override
    public void launchLeftBackward(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x07");
        mService.carControlAno(new CarControlReq(vin, null, "0x71", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Same request as launchForward, with order 0x02.
     */
    @Override
    public void launchBackward(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x02");
        mService.carControlAno(new CarControlReq(vin, null, "0x71", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Sends type 0x74 with a ControlValue whose order is never set, so the request carries only
     * what a new ControlValue holds by default.
     */
    @Override
    public void heartBeat(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        mService.carControlAno(new CarControlReq(vin, null, "0x74", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Sends type 0x70 with order 0x01 and is the only method here that uses WithLoadingObserver,
     * which needs the Context supplied by getContext below.
     */
    @Override
    public void launchCall(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x01");
        mService.carControlAno(new CarControlReq(vin, null, "0x70", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    // Resolves a Context from the view: the view itself if it is an Activity, the
                    // Fragment's context if it is an androidx Fragment, and otherwise null. A
                    // Fragment that is not attached also returns null from getContext, so the
                    // observer can receive null in that case too.
                    @Override
                    protected Context getContext() {
                        if (mView instanceof Activity) return (Context) mView;
                        if (mView instanceof Fragment) return ((Fragment) mView).getContext();
                        return null;
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Uses the same type 0x70 as launchCall, with order 0x00. Neither a reply nor an error from
     * this request reaches the view, because every callback in its observer is empty.
     */
    @Override
    public void shutCall(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x00");
        mService.carControlAno(new CarControlReq(vin, null, "0x70", controlValue))
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {

                    }
                });
    }

    /**
     * Sends order 0x00 on type 0x71, the type shared by the launch direction methods, whereas
     * shutCall sends 0x00 on type 0x70.
     */
    @Override
    public void stopCall(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x00");
        mService.carControlAno(new CarControlReq(vin, null, "0x71", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Same request as launchForward, with order 0x03.
     */
    @Override
    public void launchLeft(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x03");
        mService.carControlAno(new CarControlReq(vin, null, "0x71", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }

    /**
     * Same request as launchForward, with order 0x04.
     */
    @Override
    public void launchRight(String vin) {
        CarControlReq.ControlValue controlValue = new CarControlReq.ControlValue();
        controlValue.setOrder("0x04");
        mService.carControlAno(new CarControlReq(vin, null, "0x71", controlValue)).compose(mView.<ApiMessage<Object>>bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onFail(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {

                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity errorEntity) {
                        mView.onAllError(e, errorEntity);
                    }
                });
    }
}
