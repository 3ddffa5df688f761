/*
 * Holds two parallel flows: listing and cancelling ordinary authorized users, and listing and
 * cancelling panel authorized users. Each presenter call has its own view callback. Ordinary
 * cancellation is keyed by the auth user id, while panel cancellation takes a whole CarBody.
 */
package com.syromex.tianmei.ui.main.car.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.CarAuthUser;
import com.syromex.tianmei.ui.main.car.entity.CarBody;
import com.syromex.tianmei.ui.main.car.entity.CarPanelAuthUser;

import java.util.List;

public interface CarAuthContract {
    interface Presenter {
        void getAuthUsers(String carId);

        void cancelAuth(String authUserId);

        void getPanelAuthUsers(String carId);

        void cancelPanelAuth(CarBody carBody);
    }

    interface View extends BaseView {
        void onAuthUsersReach(boolean result, ApiMessage<List<CarAuthUser>> apiMessage);

        void onCancelAuthFinish(boolean result, ApiMessage<Object> apiMessage);

        void onPanelAuthUserReach(boolean result, ApiMessage<CarPanelAuthUser> apiMessage);

        void onCancelPanelAuthUserFinish(boolean result, ApiMessage<Object> apiMessage);
    }
}
