/*
 * Sends vehicle queries and control commands to the server and passes each result back to the
 * view. Every method builds a request and gets an observable from mService. It passes that
 * observable through the transformer returned by mView.bindUntilEvent() and subscribes an observer
 * whose hooks call back into mView. Query results go to methods of CarContract.View, while most
 * control commands report to narrower contracts such as door, AC, chair, charging, find,
 * stop-engine or check-user, and only when the view also implements that contract. Errors from
 * every request go to mView.onAllError, whatever contracts the view implements, and the presenter
 * declares no fields of its own.
 */
package com.syromex.tianmei.ui.main.car.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.common.mvp_common.body.ChargeInfoBody;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.contract.ACStateContract;
import com.syromex.tianmei.ui.main.car.contract.CarContract;
import com.syromex.tianmei.ui.main.car.contract.ChairContract;
import com.syromex.tianmei.ui.main.car.contract.ChargeManageContract;
import com.syromex.tianmei.ui.main.car.contract.CheckUserContract;
import com.syromex.tianmei.ui.main.car.contract.ComfortModeContract;
import com.syromex.tianmei.ui.main.car.contract.DoorStateContract;
import com.syromex.tianmei.ui.main.car.contract.FindContract;
import com.syromex.tianmei.ui.main.car.contract.StopEngineContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.CarControlReq;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeControlReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.VehicleLocationBean;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for a single CarContract.View. Most vehicle commands go through mService.carControl
 * with a CarControlReq built from id, vin, a command code string and a ControlValue. Adding a
 * command therefore means choosing a code, a value and the contract whose callback receives the
 * outcome.
 */
public class CarPresenter extends BasePresenter<CarContract.View> implements CarContract.Presenter {

    /**
     * The view goes to BasePresenter. mView and mService are used throughout but not declared in
     * this class, so they are inherited from it.
     */
    public CarPresenter(CarContract.View view) {
        super(view);
    }

    /**
     * Requests details for one car. Both outcomes go to onCarInfoReach, and the boolean separates
     * a success reply from a failed server reply, so the view must check the flag before trusting
     * the data.
     */
    @Override
    public void getCarInfo(CarInfoReq carInfoReq) {
        // The request object is passed through as received. The chain runs through the view's
        // bindUntilEvent transformer before subscribing, and every request in this class follows
        // the same pattern.
        mService.getCarInfo(carInfoReq)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<CarInfo>() {
                    @Override
                    protected void onSuccess(ApiMessage<CarInfo> data) {
                        mView.onCarInfoReach(true, data);
                    }

                    // A server reply that counts as a failure lands here rather than in
                    // onAllError, so the view receives it together with the message from the
                    // reply.
                    @Override
                    protected void onFail(ApiMessage<CarInfo> data) {
                        mView.onCarInfoReach(false, data);
                    }

                    // Thrown errors end up here, not in onFail. They go to the view unchanged,
                    // together with the parsed server error entity.
                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Requests the list of cars. The service needs no parameters from the caller, so a fresh empty
     * Object is sent as the request body.
     */
    @Override
    public void getCars() {
        mService.getCars(new Object())
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<List<Car>>() {
                    @Override
                    protected void onSuccess(ApiMessage<List<Car>> data) {
                        // Success and failure share onCarsReach. The first argument tells them
                        // apart, and the list sits inside the ApiMessage.
                        mView.onCarsReach(true, data);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<Car>> data) {
                        mView.onCarsReach(false, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Fetches the car's shadow record for the given request. The pattern matches getCarInfo: one
     * view callback with a success flag, and errors forwarded separately.
     */
    @Override
    public void getCarShadow(CarInfoReq req) {
        mService.getCarShadow(req)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<CarShadow>() {
                    @Override
                    protected void onSuccess(ApiMessage<CarShadow> data) {
                        mView.onCarShadowReach(true, data);
                    }

                    @Override
                    protected void onFail(ApiMessage<CarShadow> data) {
                        mView.onCarShadowReach(false, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Asks the server whether the car is online. The Boolean answer arrives inside the ApiMessage,
     * and the first argument only says whether the request itself succeeded, not whether the car
     * is online.
     */
    @Override
    public void getCarOnlineState(CarInfoReq req) {
        mService.getCarOnlineState(req)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Boolean>() {
                    @Override
                    protected void onSuccess(ApiMessage<Boolean> data) {
                        mView.onCarOnlineStateReach(true, data);
                    }

                    @Override
                    protected void onFail(ApiMessage<Boolean> data) {
                        mView.onCarOnlineStateReach(false, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Unlike the queries above, this uses WithLoadingObserver. That observer also asks for a
     * Context and a tip text, which the two extra overrides below supply.
     */
    @Override
    public void activateCar(CarInfoReq carInfoReq) {
        mService.activateCar(carInfoReq)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<CarActiveState>() {
                    @Override
                    protected void onSuccess(ApiMessage<CarActiveState> data) {
                        mView.onActiveRespReach(true, data);
                    }

                    @Override
                    protected void onFail(ApiMessage<CarActiveState> data) {
                        mView.onActiveRespReach(false, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }

                    // Supplies the Context the loading observer asks for, based on what kind of
                    // object the view is.
                    @Override
                    protected Context getContext() {
                        // Any view that is itself a Context, such as an Activity, is returned
                        // directly. This check must stay ahead of the Fragment branch.
                        if (mView instanceof Context) {
                            return (Context) mView;
                        }

                        // A Fragment view yields its own getContext(), which in androidx returns
                        // null while the fragment is not attached.
                        if (mView instanceof Fragment) {
                            Fragment fragment = (Fragment) mView;
                            return fragment.getContext();
                        }

                        // A view that is neither a Context nor a Fragment gets null here.
                        return null;
                    }

                    // Tip text handed to the loading observer. It reads "waking up".
                    @Override
                    protected String setDialogTips() {
                        return "正在唤醒";
                    }
                });
    }

    /**
     * Sends command code "0x04" with a ControlValue built from an empty string.
     */
    @Override
    public void stopEngine(String id, String vin) {
        mService.carControl(new CarControlReq(id, vin, "0x04", new CarControlReq.ControlValue("")))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        // The outcome reaches only views that also implement
                        // StopEngineContract.View. For any other view, success and failure are
                        // dropped, though errors still reach onAllError below.
                        if (mView instanceof StopEngineContract.View) {
                            ((StopEngineContract.View) mView).onStopEngineFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof StopEngineContract.View) {
                            ((StopEngineContract.View) mView).onStopEngineFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Door commands share code "0x10" and differ only in the value. Locking sends "0x02".
     */
    @Override
    public void lockDoors(String id, String vin) {
        // The same id and vin pair identifies the car in every carControl call in this class.
        mService.carControl(new CarControlReq(id, vin, "0x10", new CarControlReq.ControlValue("0x02")))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        // Lock, unlock, tank cap and both window commands all report through
                        // DoorStateContract.View, so a screen handling any of them must implement
                        // that contract.
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onLockDoorsFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onLockDoorsFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends the same code "0x10" as lockDoors, but with value "0x01". Swapping the two values
     * would reverse the two actions.
     */
    @Override
    public void unlockDoors(String id, String vin) {
        mService.carControl(new CarControlReq(id, vin, "0x10", new CarControlReq.ControlValue("0x01")))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onUnlockDoorsFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onUnlockDoorsFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x92" with value "0x01", and reports to onUnlockTankCapFinish on the door-state
     * contract.
     */
    @Override
    public void unlockTankCap(String id, String vin) {
        mService.carControl(new CarControlReq(id, vin, "0x92", new CarControlReq.ControlValue("0x01")))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onUnlockTankCapFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onUnlockTankCapFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Window commands share code "0x20". Raising sends "0x02", the same value lockDoors uses under
     * its own code.
     */
    @Override
    public void raiseWindows(String id, String vin) {
        mService.carControl(new CarControlReq(id, vin, "0x20", new CarControlReq.ControlValue("0x02")))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onRaiseWindowsFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onRaiseWindowsFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Lowering the windows sends "0x01" under code "0x20". This mirrors the unlock and lock pair
     * under "0x10".
     */
    @Override
    public void rollDownWindows(String id, String vin) {
        mService.carControl(new CarControlReq(id, vin, "0x20", new CarControlReq.ControlValue("0x01")))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onRollDownWindowsFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof DoorStateContract.View) {
                            ((DoorStateContract.View) mView).onRollDownWindowsFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x90" with the caller's status string passed through untouched. The caller must
     * supply the exact value the server expects, because nothing here maps or checks it.
     */
    @Override
    public void switchMode(String id, String vin, String status) {
        mService.carControl(new CarControlReq(id, vin, "0x90", new CarControlReq.ControlValue(status)))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        // The result reaches only views implementing ComfortModeContract.View.
                        if (mView instanceof ComfortModeContract.View) {
                            ((ComfortModeContract.View) mView).onSwitchModeFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ComfortModeContract.View) {
                            ((ComfortModeContract.View) mView).onSwitchModeFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Turns the flag into a value string under code "0x40": true gives "0x01" and false gives
     * "0x02".
     */
    @Override
    public void switchACState(boolean on, String id, String vin) {
        // The empty starting value is always replaced by one of the two branches below.
        String value = "";
        if (on) {
            value = "0x01";
        } else {
            value = "0x02";
        }
        mService.carControl(new CarControlReq(id, vin, "0x40", new CarControlReq.ControlValue(value)))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        // The AC switches, temperature, fan level and switchHigh all report
                        // through ACStateContract.View, each to its own finish method.
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchACStateFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchACStateFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x4F" with the fixed value string "0x01". The outcome goes to
     * onSwitchLowTempStateFinish.
     */
    @Override
    public void switchLowTempState(boolean on, String id, String vin) {
        mService.carControl(new CarControlReq(id, vin, "0x4F", new CarControlReq.ControlValue("0x01")))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchLowTempStateFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchLowTempStateFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x93". The off value here is "0x00", unlike the "0x02" off value used by the
     * other AC switches, so keep the two patterns apart when editing.
     */
    @Override
    public void switchAutoCollWarm(boolean on, String id, String vin) {
        mService.carControl(new CarControlReq(id, vin, "0x93",
                new CarControlReq.ControlValue(on ? "0x01" : "0x00")))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchAutoCollWarmFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchAutoCollWarmFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Requests the car's last location. It reuses ChargeControlReq, with only the id varying and 0
     * in both numeric fields.
     */
    @Override
    public void getVehicleLocation(String id) {
        mService.getVehicleLocation(new ChargeControlReq(id, 0, 0))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<VehicleLocationBean>() {
                    @Override
                    protected void onSuccess(ApiMessage<VehicleLocationBean> data) {
                        // The location bean arrives inside the ApiMessage. The first argument only
                        // marks whether the server reported success.
                        mView.onVehicleLocation(true, data);
                    }

                    @Override
                    protected void onFail(ApiMessage<VehicleLocationBean> data) {
                        mView.onVehicleLocation(false, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x41" and follows the same on/off rule as switchACState: true gives "0x01" and
     * false gives "0x02".
     */
    @Override
    public void switchACAutoState(boolean on, String id, String vin) {
        String value = "";
        if (on) {
            value = "0x01";
        } else {
            value = "0x02";
        }
        mService.carControl(new CarControlReq(id, vin, "0x41", new CarControlReq.ControlValue(value)))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchACAutoStateFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchACAutoStateFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x43" with the same on/off mapping. For example, on = false sends value "0x02".
     */
    @Override
    public void switchACDefrost(boolean on, String id, String vin) {
        String value = "";
        if (on) {
            value = "0x01";
        } else {
            value = "0x02";
        }
        mService.carControl(new CarControlReq(id, vin, "0x43", new CarControlReq.ControlValue(value)))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchACDefrostFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchACDefrostFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x42" and maps true to "0x01" and false to "0x02". The outcome goes to
     * onSwitchACAOrCFinish.
     */
    @Override
    public void switchACAOrC(boolean on, String id, String vin) {
        String value = "";
        if (on) {
            value = "0x01";
        } else {
            value = "0x02";
        }
        mService.carControl(new CarControlReq(id, vin, "0x42", new CarControlReq.ControlValue(value)))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchACAOrCFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchACAOrCFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x46" with a temperature rather than a status string.
     */
    @Override
    public void modifyTemperature(String id, String vin, Double temperature) {
        // Built with the no-argument constructor, so only the temperature field is set before
        // sending.
        CarControlReq.ControlValue value = new CarControlReq.ControlValue();
        // The boxed Double is stored as received, with no rounding or range check here, so the
        // caller owns the valid range.
        value.setTemperature(temperature);
        mService.carControl(new CarControlReq(id, vin, "0x46", value))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onModifyTemperatureFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onModifyTemperatureFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Starts charging through mService.chargeControl instead of carControl. The request carries
     * the id and the numeric fields 1 and 1.
     */
    @Override
    public void launchCharging(String id, String vin) {
        mService.chargeControl(new ChargeControlReq(id, 1, 1))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        // The outcome reaches only views that implement ChargeManageContract.View.
                        if (mView instanceof ChargeManageContract.View) {
                            ((ChargeManageContract.View) mView).onLaunchChargingFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ChargeManageContract.View) {
                            ((ChargeManageContract.View) mView).onLaunchChargingFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Stops charging through the same endpoint as launchCharging. It differs in the second field
     * (2 instead of 1) and in passing null for the third.
     */
    @Override
    public void shutCharging(String id, String vin) {
        mService.chargeControl(new ChargeControlReq(id, 2, null))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ChargeManageContract.View) {
                            ((ChargeManageContract.View) mView).onShutChargingFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ChargeManageContract.View) {
                            ((ChargeManageContract.View) mView).onShutChargingFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Picks code "0x50" when on and "0x51" when off. The level is appended as decimal text after
     * "0x0", so on = true with level 2 sends code "0x50" and value "0x02".
     */
    @Override
    public void switchHeat(String id, String vin, boolean on, int level) {
        // The level value is sent in both the on and the off case. No range check is made here, so
        // the caller decides which levels are valid.
        mService.carControl(new CarControlReq(id, vin, on ? "0x50" : "0x51",
                new CarControlReq.ControlValue("0x0" + level)))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        // Seat heating and ventilation report through ChairContract.View rather
                        // than the AC contract.
                        if (mView instanceof ChairContract.View) {
                            ((ChairContract.View) mView).onSwitchHeatFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ChairContract.View) {
                            ((ChairContract.View) mView).onSwitchHeatFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Works like switchHeat but with codes "0x52" for on and "0x53" for off. For example, off with
     * level 1 sends code "0x53" and value "0x01".
     */
    @Override
    public void switchBlow(String id, String vin, boolean on, int level) {
        mService.carControl(new CarControlReq(id, vin, on ? "0x52" : "0x53",
                new CarControlReq.ControlValue("0x0" + level)))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ChairContract.View) {
                            ((ChairContract.View) mView).onSwitchBlowFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ChairContract.View) {
                            ((ChairContract.View) mView).onSwitchBlowFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x4D": true gives "0x01" and false gives "0x02". The outcome goes to
     * onSwitchHighFinish of ACStateContract.View.
     */
    @Override
    public void switchHigh(String id, String vin, boolean on) {
        String value = "";
        if (on) {
            value = "0x01";
        } else {
            value = "0x02";
        }
        mService.carControl(new CarControlReq(id, vin, "0x4D", new CarControlReq.ControlValue(value)))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchHighFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchHighFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x48" with the fan level placed in the status field.
     */
    @Override
    public void switchAcWind(String id, String vin, int level) {
        CarControlReq.ControlValue value = new CarControlReq.ControlValue();
        // The level is joined to "0x0" as text, so level 3 becomes "0x03". Nothing here checks the
        // level.
        value.setStatus("0x0" + level);
        mService.carControl(new CarControlReq(id, vin, "0x48", value))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchWindFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof ACStateContract.View) {
                            ((ACStateContract.View) mView).onSwitchWindFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends code "0x01" with an empty ControlValue through a loading observer. Server errors still
     * reach onAllError.
     */
    @Override
    public void launchCar(String id, String vin) {
        mService.carControl(new CarControlReq(id, vin, "0x01", new CarControlReq.ControlValue()))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }

                    // Supplies the Context the loading observer asks for, using the same Fragment
                    // fallback as activateCar.
                    @Override
                    protected Context getContext() {
                        // This branch tests for Activity rather than Context. A view that is a
                        // Context but neither an Activity nor a Fragment gets null here.
                        if (mView instanceof Activity) {
                            return (Context) mView;
                        }

                        if (mView instanceof Fragment) {
                            Fragment fragment = (Fragment) mView;
                            return fragment.getContext();
                        }

                        return null;
                    }
                });
    }

    /**
     * Sends code "0x02" with status "0x03". It takes only the car id, so vin goes into the request
     * as null.
     */
    @Override
    public void launchBee(String id) {
        // The status is set through a setter on an empty ControlValue, as in switchAcWind, rather
        // than through the String constructor.
        CarControlReq.ControlValue value = new CarControlReq.ControlValue();
        value.setStatus("0x03");
        mService.carControl(new CarControlReq(id, null, "0x02", value))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        // The result reaches only views that implement FindContract.View.
                        if (mView instanceof FindContract.View) {
                            ((FindContract.View) mView).onBeeLaunchComplete(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof FindContract.View) {
                            ((FindContract.View) mView).onBeeLaunchComplete(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }

                    // Same context lookup as launchCar: an Activity is used directly, a Fragment
                    // supplies its own context, and anything else gives null.
                    @Override
                    protected Context getContext() {
                        if (mView instanceof Activity) {
                            return (Context) mView;
                        }

                        if (mView instanceof Fragment) {
                            Fragment fragment = (Fragment) mView;
                            return fragment.getContext();
                        }

                        return null;
                    }
                });

    }

    /**
     * Loads the charge pile list. WithoutLoading2Observer exposes one onRequestCallBack with a
     * success flag in place of the separate onSuccess and onFail hooks.
     */
    @Override
    public void getChargePileList() {
        mService.chargePileList()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ArrayList<ChargePileEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<ArrayList<ChargePileEntity>> data) {
                        // The flag and message go to the view unchanged. The success and failure
                        // paths both end at onChargePileList.
                        mView.onChargePileList(success, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Sends the given ChargeInfoBody as is. The reply is typed as ChargeInfoReq and goes to
     * onChargePileInfo together with the success flag.
     */
    @Override
    public void getChargePileInfo(ChargeInfoBody body) {
        mService.getChargePileInfo(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ChargeInfoReq>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<ChargeInfoReq> data) {
                        mView.onChargePileInfo(success, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

    /**
     * Checks the user for the given car through its own endpoint. It reuses ChargeControlReq with
     * the id and the same 1 and 1 fields that launchCharging sends.
     */
    @Override
    public void getCarCheckUser(String id) {
        mService.getCarCheckUser(new ChargeControlReq(id, 1, 1))
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        // Only views implementing CheckUserContract.View get the outcome. Errors
                        // still reach onAllError on any view.
                        if (mView instanceof CheckUserContract.View) {
                            ((CheckUserContract.View) mView).onCheckUserFinish(true, data);
                        }
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        if (mView instanceof CheckUserContract.View) {
                            ((CheckUserContract.View) mView).onCheckUserFinish(false, data);
                        }
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        mView.onAllError(e, entity);
                    }
                });
    }

}
