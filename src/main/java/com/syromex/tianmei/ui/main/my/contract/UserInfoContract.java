/*
 * Declares user profile requests on one Presenter, with View sub-interfaces for fetching the
 * profile, the province and city list, a count request whose callback carries a UserInfo, and
 * updates. Fetch and update results arrive on separate success and fail methods, while the count
 * and picture upload callbacks each use one method with a success flag.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.google.gson.JsonObject;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.my.entity.QueryProvinceCityEntity;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;

import java.util.ArrayList;

public interface UserInfoContract {
    interface Presenter {
        void getUserInfo();

        void queryProvinceCity();

        void getUserCountNum();

        void updateUserInfo(UserInfo userInfo);

        /**
         * Unlike CarAddContract.uploadPic, takes only a path; its callback onPicUpload on
         * ViewUpdate gets a Gson JsonObject.
         */
        void uploadPic(String path);
    }

    interface ViewQuery extends BaseView {
        void onGetUserInfoSuccess(ApiMessage<UserInfo> result);
        void onGetUserInfoFail(ApiMessage<UserInfo> result);
    }

    interface ViewQueryProvinceCity extends BaseView {
        void onQueryProvinceCitySuccess(ApiMessage<ArrayList<QueryProvinceCityEntity>> result);
        void onQueryProvinceCityFail(ApiMessage<ArrayList<QueryProvinceCityEntity>> result);
    }

    interface ViewUserCountNum extends BaseView {
        void onGetUserCountNumCallBack(boolean success, ApiMessage<UserInfo> result);
    }

    interface ViewUpdate extends BaseView {
        void onUpdateUserInfoSuccess(ApiMessage<UserInfo> result);
        void onUpdateUserInfoFail(ApiMessage<UserInfo> result);
        void onPicUpload(boolean isSuccess, ApiMessage<JsonObject> result);
    }
}
