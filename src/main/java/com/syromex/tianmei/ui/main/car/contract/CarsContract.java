/*
 * Loads the user's cars through a normal and a refresh path, each with its own callback. It also
 * unbinds a car by id and lists authorized cars.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.AuthCar;
import com.syromex.tianmei.ui.main.car.entity.Car;

import java.util.List;

public interface CarsContract {
    interface Presenter {
        void getCars();

        void getRefreshCars();

        /**
         * getCarsBind has no dedicated view callback in this contract.
         */
        void getCarsBind();

        void unbindCar(String carId);

        void getAuthCars();
    }

    interface View extends BaseView {
        void onCarsReach(boolean result, ApiMessage<List<Car>> apiMessage);

        void onRefreshCarsReach(boolean result, ApiMessage<List<Car>> apiMessage);

        void onUnbindCarComplete(boolean result, ApiMessage<Object> apiMessage);

        void onAuthCarsReach(boolean result, ApiMessage<List<AuthCar>> apiMessage);

        /**
         * completeRefresh carries no result, separate from the data callbacks.
         */
        void completeRefresh();
    }
}
