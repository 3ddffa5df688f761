/*
 * Declares the two sides of the vehicle-binding screen: a presenter that sends each request as a
 * CarBody, and a view that gets the answers as ApiMessage objects. Bind results come back through
 * separate success and failure methods. Car lists and panel-unbinding results instead carry a
 * success flag.
 */
package com.syromex.tianmei.ui.main.service.act.driving_log;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.CarBody;
import com.syromex.tianmei.ui.main.car.entity.PanelCar;

public interface BindVehicleContract {

    interface View extends BaseView {
        void onBindVehicleSuccess(ApiMessage message);

        void onBindVehicleFail(ApiMessage message);

        void onBindSmartDeviceSuccess(ApiMessage message);

        void onBindSmartDeviceFail(ApiMessage message);

        void onCarsReach(boolean success, ApiMessage<PanelCar> message);

        void onDeletePanelBind(boolean success, ApiMessage message);
    }

    interface Presenter {
        void bindVehicle(CarBody body);

        void bindSmartDevice(CarBody body);

        void getCars(CarBody body);

        void deletePanelBind(CarBody body);
    }
}
