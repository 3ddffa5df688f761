/*
 * Core contract for the car screens. The presenter covers listing cars, reading info, shadow and
 * online state, activation, charge piles and location, and remote commands identified by car id
 * and mostly a user id. The view declares only the data callbacks. Command outcomes are declared
 * by the sub-contracts whose views extend this one, such as ACStateContract, DoorStateContract and
 * ChairContract. A screen implementing one of them therefore gets both kinds of callback.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.common.mvp_common.body.ChargeInfoBody;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.VehicleLocationBean;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;

import java.util.ArrayList;
import java.util.List;

public interface CarContract {
    interface Presenter {
        void getCars();

        /**
         * getCarInfo, getCarShadow, getCarOnlineState and activateCar all take the same
         * CarInfoReq. Their answers arrive in onCarInfoReach, onCarShadowReach,
         * onCarOnlineStateReach and onActiveRespReach.
         */
        void getCarInfo(CarInfoReq carInfoReq);

        void getCarShadow(CarInfoReq carInfoReq);

        void getCarOnlineState(CarInfoReq carInfoReq);

        void activateCar(CarInfoReq carInfoReq);

        void switchACState(boolean on, String carId, String userId);

        /**
         * The temperature is a boxed Double, so this signature accepts null.
         */
        void modifyTemperature(String carId, String userId, Double temperature);

        void switchAcWind(String carId, String userId, int speed);

        void switchACAOrC(boolean on, String carId, String userId);

        void switchAutoCollWarm(boolean on, String carId, String userId);

        void switchACAutoState(boolean on, String carId, String userId);

        void switchACDefrost(boolean on, String carId, String userId);

        /**
         * Argument order differs here: switchHigh, switchHeat and switchBlow take the on flag
         * after the ids, while switchACState and the similar methods take it first. Positional
         * calls must match each signature.
         */
        void switchHigh(String carId, String userId, boolean on);

        /**
         * switchHeat and switchBlow carry a level beside the on flag; their outcomes are declared
         * in ChairContract.View.
         */
        void switchHeat(String carId, String userId, boolean on, int level);

        void switchBlow(String carId, String userId, boolean on, int level);

        void switchMode(String carId, String userId, String mode);

        void lockDoors(String carId, String userId);

        void unlockDoors(String carId, String userId);

        void raiseWindows(String carId, String userId);

        void rollDownWindows(String carId, String userId);

        void unlockTankCap(String carId, String userId);

        /**
         * launchBee, the charging pair and launchCar take no user id; launchCar takes a password
         * instead.
         */
        void launchBee(String carId);

        void launchCharging(String carId, String chargeMode);

        void shutCharging(String carId, String chargeMode);

        void stopEngine(String carId, String userId);

        void switchLowTempState(boolean onOrOff, String carId, String userId);

        /**
         * The request type is ChargeInfoBody, but onChargePileInfo delivers a ChargeInfoReq.
         */
        void getChargePileInfo(ChargeInfoBody chargeInfoBody);

        void getChargePileList();

        void launchCar(String carId, String password);

        void getVehicleLocation(String carId);

        void getCarCheckUser(String carId);
    }

    interface View extends BaseView {
        void onCarsReach(boolean result, ApiMessage<List<Car>> apiMessage);

        void onCarInfoReach(boolean result, ApiMessage<CarInfo> apiMessage);

        void onCarShadowReach(boolean result, ApiMessage<CarShadow> apiMessage);

        void onActiveRespReach(boolean result, ApiMessage<CarActiveState> apiMessage);

        void onCarOnlineStateReach(boolean result, ApiMessage<Boolean> apiMessage);

        void onChargePileInfo(boolean result, ApiMessage<ChargeInfoReq> apiMessage);

        void onChargePileList(boolean result, ApiMessage<ArrayList<ChargePileEntity>> apiMessage);

        void onVehicleLocation(boolean result, ApiMessage<VehicleLocationBean> apiMessage);
    }
}
