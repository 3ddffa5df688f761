/*
 * Declares the presenter operations for a charging pile application (photo upload, province and
 * city lookup, submitting the application, and querying pile styles) and several small view
 * interfaces. The presenter casts its view to the matching interface for each reply, so a screen
 * must implement the interface for every operation it triggers. Transport errors do not use these
 * callbacks; they go to BaseView's onAllError.
 */
package com.syromex.tianmei.ui.main.service.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.ChargePileStyleBean;
import com.syromex.tianmei.ui.main.my.entity.QueryProvinceCityEntity;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePilePageBean;
import com.syromex.tianmei.ui.main.service.entity.ChargingPileApplyInfo;
import com.syromex.tianmei.ui.main.service.entity.UploadPicEntity;

import java.util.ArrayList;

public interface ChargingPileApplyContract {

    interface Presenter {

        /**
         * Two arrays of local file paths; the presenter skips null or empty entries and tags files
         * from the first array "0" and from the second "1".
         */
        void uploadPics(String[] localPostPicPath, String[] ChargePilePic);

        void queryProvinceCity();

        void submitApplyInfo(ChargingPileApplyInfo info);

        void chargePileStyleInfo(ChargePilePageBean chargePilePageBean);
    }

    interface ViewQuery extends BaseView {

        void onGetUserInfoSuccess(ApiMessage<UserInfo> loginMessage);

        void onGetUserInfoFail(ApiMessage<UserInfo> loginMessage);
    }

    interface ViewUpdate extends BaseView {

        void onSubmitInfoSuccess(ApiMessage<ChargingPileApplyInfo> loginMessage);

        void onSubmitInfoFail(ApiMessage<ChargingPileApplyInfo> loginMessage);

        /**
         * The presenter passes true when the server reports success and false when it reports
         * failure.
         */
        void onPicUpload(boolean isLocal, ApiMessage<ArrayList<UploadPicEntity>> loginMessage);
    }

    interface ViewQueryProvinceCity extends BaseView {

        void onQueryProvinceCitySuccess(ApiMessage<ArrayList<QueryProvinceCityEntity>> loginMessage);

        void onQueryProvinceCityFail(ApiMessage<ArrayList<QueryProvinceCityEntity>> loginMessage);
    }

    interface ViewChargePileType extends BaseView {

        /**
         * One callback serves both success and failure, so the view must tell them apart from the
         * message itself.
         */
        void onChargePileTypeCallBack(ApiMessage<ChargePileStyleBean> chargePileTypeResult);
    }

    interface ViewUserCountNum extends BaseView {
        /**
         * A single callback whose isSuccess flag carries the outcome instead of a separate fail
         * method.
         */
        void onGetUserCountNumCallBack(boolean isSuccess, ApiMessage<UserInfo> loginMessage);
    }
}
