/*
 * Declares the model-view-presenter contract for the service screens. One Presenter interface
 * issues requests, mostly with a request body, and its methods return nothing. Many view
 * interfaces each extend BaseView and receive results as callbacks. Most callbacks pair a success
 * flag with an ApiMessage whose generic type fixes the payload that view expects. StoreBody and
 * StoreEntity have no import, so they resolve from this same package.
 */
package com.syromex.tianmei.ui.main.service;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.common.mvp_common.body.AuthCodeBody;
import com.syromex.tianmei.common.mvp_common.body.AuthIdBody;
import com.syromex.tianmei.common.mvp_common.body.ChargeHistoryBody;
import com.syromex.tianmei.common.mvp_common.body.ChargeInfoBody;
import com.syromex.tianmei.common.mvp_common.body.ChargePileBindBody;
import com.syromex.tianmei.common.mvp_common.body.FinancePageBody;
import com.syromex.tianmei.common.mvp_common.body.PileAuthCodeBody;
import com.syromex.tianmei.common.mvp_common.body.PileControlBody;
import com.syromex.tianmei.common.mvp_common.body.ServicePageBody;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.EstoreClueManagerBean;
import com.syromex.tianmei.ui.main.car.entity.req.AuthorizedUserReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeHistoryReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeHlhtReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.FinanceServiceReq;
import com.syromex.tianmei.ui.main.car.entity.req.ServicePageReq;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;
import com.syromex.tianmei.ui.main.service.act.driving_log.body.DrivingLogBody;
import com.syromex.tianmei.ui.main.service.act.driving_log.entity.DrivingLogEntity;
import com.syromex.tianmei.ui.main.service.act.fault.entity.TreeItemEntity;
import com.syromex.tianmei.ui.main.service.act.illegal.entity.IllegalListResult;
import com.syromex.tianmei.ui.main.service.act.maintain.entity.CitiesEntity;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.ManualsEntity;
import com.syromex.tianmei.ui.main.service.act.owner.OwnerCampaignEntity;

import java.util.ArrayList;
import java.util.List;

public interface ServiceContract {

    /**
     * Every view interface here extends BaseView, so an implementing screen must also provide
     * whatever BaseView declares, besides its own callback.
     */
    interface ViewFaultTab extends BaseView {
        void onFaultTabListCallBack(boolean isSuccess, ApiMessage<List<TreeItemEntity>> message);
    }

    /**
     * Every request method is void, so a caller gets no result from the call itself and must be
     * registered as the matching view to see one.
     */
    interface Presenter {
        void getFaultTabList();

        /**
         * pageNum is a plain int with no range enforced here; ViewFaultChildrenList receives a
         * paged ListPage of the same TreeItemEntity type that the tab list returns as a flat List.
         */
        void getFaultChildrenList(String productCode, String id, int pageNum);

        void getCars();

        void illegalList(String brand, String regNo);

        void getCityList();

        void getUserInfo();

        /**
         * searchDealer0 and searchDealer1 take the same StoreBody type, and both store views
         * receive ListPage2<StoreEntity>, so a change to either type affects both variants.
         */
        void searchDealer0(StoreBody body);

        void searchDealer1(StoreBody body);

        void getManualsList();

        void getManualsChildrenList(String profCode);

        /**
         * getOwnerCampaignList and getServiceFinancePage share FinancePageBody, so fields added
         * for one request are sent by the other as well.
         */
        void getOwnerCampaignList(FinancePageBody body);

        void getServiceHomePage(ServicePageBody body);

        void getServiceFinancePage(FinancePageBody body);

        void getChargePileList();

        void chargePileControl(PileControlBody body);

        void unBindChargePile(ChargeInfoBody body);

        void chargePileBind(ChargePileBindBody body);

        void getChargePileInfo(ChargeInfoBody body);

        void getPileAuthCode(PileAuthCodeBody body);

        /**
         * requestHlht and requestAuthorizedUser share AuthCodeBody, while revoking takes the
         * separate AuthIdBody.
         */
        void requestHlht(AuthCodeBody body);

        void requestAuthorizedUser(AuthCodeBody body);

        void revokeAuthorizedUser(AuthIdBody body);

        /**
         * ChargeInfoBody is shared by unbinding, pile info and authorized-user lookup, so altering
         * that body changes all three requests.
         */
        void getAuthorizedUser(ChargeInfoBody body);

        void getChargeHistory(ChargeHistoryBody body);

        void drivingLogList(DrivingLogBody body);

        /**
         * As a long varargs parameter, this accepts a single id, several ids, an array, or no ids
         * at all; the interface does not say how an empty call is handled.
         */
        void deleteDrivingLog(long... id);
    }

    interface ViewFaultChildrenList extends BaseView {
        void onFaultChildrenListCallBack(boolean isSuccess, ApiMessage<ListPage<TreeItemEntity>> message);
    }

    interface ViewIllegalList extends BaseView {
        void onIllegalListCallBack(boolean isSuccess, ApiMessage<IllegalListResult> message);
    }

    interface EstoreListView extends BaseView {
        void onEstoreReach(boolean isSuccess, ApiMessage<EstoreClueManagerBean> estoreClueManagerBean);
    }

    interface CarsListView extends BaseView {
        void onCarsReach(boolean isSuccess, ApiMessage<List<Car>> carList);
    }

    /**
     * User info results use separate success and fail methods instead of a flag, and both still
     * receive the ApiMessage, so the fail path can read what the server returned.
     */
    interface ViewStoreList0 extends BaseView {
        void onSearchDealer0Result(boolean isSuccess, ApiMessage<ListPage2<StoreEntity>> result);

        void onGetUserInfoSuccess(ApiMessage<UserInfo> result);

        void onGetUserInfoFail(ApiMessage<UserInfo> result);
    }

    interface ViewStoreList1 extends BaseView {
        void onSearchDealer1Result(boolean isSuccess, ApiMessage<ListPage2<StoreEntity>> result);
    }

    interface ViewGetCityList extends BaseView {
        void onGetCityListResult(boolean isSuccess, ApiMessage<CitiesEntity> result);
    }

    interface ViewChargePileList extends BaseView {
        /**
         * The payload is declared as ArrayList rather than List, so an implementation must deliver
         * that concrete class and a view may rely on it.
         */
        void onChargePileList(boolean isSuccess, ApiMessage<ArrayList<ChargePileEntity>> result);
    }

    /**
     * With ApiMessage<Object> the payload has no fixed type, so the success flag and the message
     * envelope are the only typed parts a view can depend on.
     */
    interface ViewChargePileControl extends BaseView {
        void onViewChargePileControl(boolean isSuccess, ApiMessage<Object> result);
    }

    interface ViewChargePileUnbind extends BaseView {
        void onViewChargePileUnbind(boolean isSuccess, ApiMessage<Object> result);
    }

    interface ViewChargePileBind extends BaseView {
        void onViewChargePileBind(boolean isSuccess, ApiMessage<String> result);
    }

    /**
     * The request is sent as ChargeInfoBody, but the reply payload is typed as a different class,
     * ChargeInfoReq.
     */
    interface ViewChargePileInfo extends BaseView {
        void onChargePileInfo(boolean isSuccess, ApiMessage<ChargeInfoReq> result);
    }

    /**
     * A view implementing this interface must handle all three callbacks, even if it only triggers
     * some of the related requests.
     */
    interface ViewPileAuthCode extends BaseView {
        void onPileAuthCode(boolean isSuccess, ApiMessage<String> result);

        void onCodeReach(boolean success, ApiMessage<String> data);

        /**
         * Here the flag is named success rather than isSuccess, but it carries the same boolean
         * outcome as in the other callbacks.
         */
        void onAuthConfirmFinish(boolean success, ApiMessage<Object> data);
    }

    interface ViewRequestHlht extends BaseView {
        void onRequestHlht(boolean isSuccess, ApiMessage<ChargeHlhtReq> result);
    }

    interface ViewRequestAuthorizedUser extends BaseView {
        void onRequestAuthorizedUser(boolean isSuccess, ApiMessage<String> result);
    }

    interface ViewRevokeAuthorizedUser extends BaseView {
        void onRevokeAuthorizedUser(boolean isSuccess, ApiMessage<String> result);
    }

    interface ViewAuthorizedUser extends BaseView {
        void onAuthorizedUser(boolean isSuccess, ApiMessage<List<AuthorizedUserReq>> result);
    }

    interface ViewChargeHistory extends BaseView {
        void onChargeHistory(boolean isSuccess, ApiMessage<ChargeHistoryReq> result);
    }

    interface ViewManuals extends BaseView {
        void onManualsListCallBack(boolean isSuccess, ApiMessage<List<ManualsEntity>> message);
    }

    interface ViewManualsChildren extends BaseView {
        void onManualChildrenListCallBack(boolean isSuccess, ApiMessage<List<TreeItemEntity>> message);
    }

    interface ViewOwnerCampaignList extends BaseView {
        void onOwnerCampaignList(boolean isSuccess, ApiMessage<OwnerCampaignEntity> entity);
    }

    interface ViewBenefitList extends BaseView {
        void onServiceHomePageCallBack(boolean isSuccess, ApiMessage<ServicePageReq> callBack);
    }

    interface ViewFinanceService extends BaseView {
        void onServiceFinanceCallBack(boolean isSuccess, ApiMessage<FinanceServiceReq> callBack);
    }

    /**
     * One view receives both the paged log list and the result of deleting logs, through two
     * separate callbacks.
     */
    interface ViewDrivingLog extends BaseView {
        void onDrivingLogCallBack(boolean isSuccess, ApiMessage<ListPage2<DrivingLogEntity>> message);
        void onDrivingLogDeleteCallBack(boolean isSuccess, ApiMessage<Object> message);
    }
}
