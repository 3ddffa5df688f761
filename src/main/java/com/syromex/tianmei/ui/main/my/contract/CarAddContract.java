/*
 * Declares a View with four callbacks, each taking a success flag and an ApiMessage, and a
 * Presenter with four void requests covering car types, picture upload, submission of a CarAddReq
 * and a VIN check.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.my.entity.CarAddReq;
import com.syromex.tianmei.ui.main.my.entity.CarType;

import java.util.List;

public interface CarAddContract {

    interface View extends BaseView{
        void onCarTypesReach(boolean isSuccess, ApiMessage<List<CarType>> result);

        /**
         * Carries an int id besides the result, the same type as the id argument of uploadPic.
         */
        void onUploadComplete(boolean isSuccess, ApiMessage<String> result, int id);

        void onSubmitFinish(boolean isSuccess, ApiMessage<Object> result);

        void onVinVerifyFinish(boolean isSuccess, ApiMessage<Object> result);
    }

    interface Presenter{
        void getCarTypes();

        void uploadPic(String path, int id);

        void submitCarAdd(CarAddReq carAddReq);

        void verifyVin(String vin, String plateNo, Integer idCardNo);
    }
}
