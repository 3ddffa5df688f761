/*
 * Turns each service-screen request into one network call and routes the answer back to the screen
 * that asked for it. Every method takes an observable from the inherited mService, passes it
 * through the transformer returned by mView.bindUntilEvent(), and subscribes an observer from the
 * net package. That observer casts the shared mView to the narrow ServiceContract view interface
 * for that request and calls its callback, so the caller must be a view implementing that
 * interface or the cast throws when the answer arrives. Errors from every request go instead to
 * the common mView.onAllError. The presenter declares no state of its own, so calls can be made in
 * any order.
 */
package com.syromex.tianmei.ui.main.service;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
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
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.EstoreBody;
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
import com.syromex.tianmei.ui.main.service.act.illegal.body.IllegalListBody;
import com.syromex.tianmei.ui.main.service.act.illegal.entity.IllegalListResult;
import com.syromex.tianmei.ui.main.service.act.maintain.entity.CitiesEntity;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.ManualsEntity;
import com.syromex.tianmei.ui.main.service.act.owner.OwnerCampaignEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed on the plain BaseView, so the presenter cannot know which ServiceContract view it holds;
 * each result handler casts to the interface its own request belongs to.
 */
public class ServicePresenter extends BasePresenter<BaseView> implements ServiceContract.Presenter {

    /**
     * The view is handed to BasePresenter, whose inherited mView and mService fields are what
     * every request below uses.
     */
    public ServicePresenter(BaseView mBaseView) {
        super(mBaseView);
    }

    @Override
    public void drivingLogList(DrivingLogBody body) {
        // Fetches a page of driving-log entries matching body; the ListPage2 result goes to
        // ViewDrivingLog.onDrivingLogCallBack whatever the outcome, with the outcome carried by
        // the isSuccess flag.
        mService.drivingLogList(body).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<ListPage2<DrivingLogEntity>>() {
            // This one callback carries both outcomes, told apart by isSuccess, so the view must
            // check the flag before reading the payload in apiMessage.
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<ListPage2<DrivingLogEntity>> apiMessage) {
                ((ServiceContract.ViewDrivingLog) mView).onDrivingLogCallBack(isSuccess, apiMessage);
            }

            // Only failures reported through onAllError skip the typed callback; they reach the
            // base view, so every screen handles them the same way.
            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void deleteDrivingLog(long... ids) {
        // Boxes the varargs ids into a List<Long> because the service call takes a list;
        // deleteDrivingLog(3, 7) sends [3, 7], and a call with no ids still sends a request with
        // an empty list.
        List<Long> list = new ArrayList<>();
        for (long id : ids) {
            list.add(id);
        }
        // The payload type is Object, so the view gets no typed data back, only the flag and the
        // message.
        mService.deleteDrivingLog(list).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<Object>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<Object> apiMessage) {
                ((ServiceContract.ViewDrivingLog) mView).onDrivingLogDeleteCallBack(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void illegalList(String cx, String cjh) {
        // Both arguments are copied into an IllegalListBody, cx through setCx and cjh through
        // setCjh, with no checks, so null or empty values reach the server as given.
        IllegalListBody illegalListBody = new IllegalListBody();
        illegalListBody.setCx(cx);
        illegalListBody.setCjh(cjh);
        mService.illegalList(illegalListBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<IllegalListResult>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<IllegalListResult> apiMessage) {
                ((ServiceContract.ViewIllegalList) mView).onIllegalListCallBack(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getFaultTabList() {
        // Loads the top-level fault categories with no parameters; results go to ViewFaultTab, so
        // this must be called from a view implementing that interface.
        mService.faultTabList().compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<List<TreeItemEntity>>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<List<TreeItemEntity>> apiMessage) {
                ((ServiceContract.ViewFaultTab) mView).onFaultTabListCallBack(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getFaultChildrenList(String parentCode, String content, int page) {
        // The page size is fixed at 20 here, so callers choose only which page of children under
        // parentCode, filtered by content, is fetched and cannot change how many rows a page
        // holds.
        mService.faultChildrenList(parentCode, content, page, 20).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<ListPage<TreeItemEntity>>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<ListPage<TreeItemEntity>> apiMessage) {
                ((ServiceContract.ViewFaultChildrenList) mView).onFaultChildrenListCallBack(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getManualsList() {
        // Lists the manuals with no parameters; the reply is a plain List rather than a page and
        // goes to ViewManuals.
        mService.manualsList().compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<List<ManualsEntity>>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<List<ManualsEntity>> apiMessage) {
                ((ServiceContract.ViewManuals) mView).onManualsListCallBack(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getManualsChildrenList(String parentCode) {
        // Children of one manual node are fetched by parentCode as one unpaged list, unlike
        // getFaultChildrenList, which pages them.
        mService.manualChildrenList(parentCode).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<List<TreeItemEntity>>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<List<TreeItemEntity>> apiMessage) {
                ((ServiceContract.ViewManualsChildren) mView).onManualChildrenListCallBack(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void searchDealer0(StoreBody body) {
        // Searches the first dealer list using the position data in body (the call name ends
        // ByGPS) and hands the ListPage2 of StoreEntity to ViewStoreList0; searchDealer1 differs
        // only in the service call and the target view.
        mService.searchDealer0ByGPS(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ListPage2<StoreEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean isSuccess, ApiMessage<ListPage2<StoreEntity>> apiMessage) {
                        ((ServiceContract.ViewStoreList0) mView).onSearchDealer0Result(isSuccess, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void searchDealer1(StoreBody body) {
        // Mirrors searchDealer0 but uses searchDealer1ByGPS and ViewStoreList1, so each list
        // screen receives its results through its own callback.
        mService.searchDealer1ByGPS(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ListPage2<StoreEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean isSuccess, ApiMessage<ListPage2<StoreEntity>> apiMessage) {
                        ((ServiceContract.ViewStoreList1) mView).onSearchDealer1Result(isSuccess, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void getCityList() {
        // Sends a freshly created StoreBody with whatever defaults its fields have, so the city
        // list does not depend on any search input.
        mService.getCityList(new StoreBody()).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<CitiesEntity>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<CitiesEntity> apiMessage) {
                ((ServiceContract.ViewGetCityList) mView).onGetCityListResult(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getUserInfo() {
        // Uses WithoutLoadingObserver, which splits the outcome into onSuccess and onFail instead
        // of a flag; both go to ViewStoreList0, so only a view implementing that interface can
        // call this.
        mService.getUserInfo()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<UserInfo>() {
                    @Override
                    protected void onSuccess(ApiMessage<UserInfo> apiMessage) {
                        ((ServiceContract.ViewStoreList0) mView).onGetUserInfoSuccess(apiMessage);
                    }

                    // onFail still passes the ApiMessage, so the view can read what the server
                    // returned with the failure.
                    @Override
                    protected void onFail(ApiMessage<UserInfo> apiMessage) {
                        ((ServiceContract.ViewStoreList0) mView).onGetUserInfoFail(apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void getServiceHomePage(ServicePageBody servicePageBody) {
        // The request body is ServicePageBody and the reply type ServicePageReq; the reply reaches
        // ViewBenefitList.onServiceHomePageCallBack.
        mService.serviceHomePage(servicePageBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<ServicePageReq>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<ServicePageReq> apiMessage) {
                ((ServiceContract.ViewBenefitList) mView).onServiceHomePageCallBack(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getChargePileList() {
        // Charge piles come back as an ArrayList rather than a List, and the view's
        // onChargePileList receives that exact type.
        mService.chargePileList().compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<ArrayList<ChargePileEntity>>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<ArrayList<ChargePileEntity>> apiMessage) {
                ((ServiceContract.ViewChargePileList) mView).onChargePileList(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getChargeHistory(ChargeHistoryBody chargeHistoryBody) {
        // Charge history is queried with the filters in chargeHistoryBody and delivered whole as
        // one ChargeHistoryReq to ViewChargeHistory.
        mService.getChargeHistory(chargeHistoryBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<ChargeHistoryReq>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<ChargeHistoryReq> apiMessage) {
                ((ServiceContract.ViewChargeHistory) mView).onChargeHistory(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getAuthorizedUser(ChargeInfoBody chargeInfoBody) {
        // Shares ChargeInfoBody with getChargePileInfo and unBindChargePile, so the same body type
        // names the pile for all three calls.
        mService.getAuthorizedUser(chargeInfoBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<List<AuthorizedUserReq>>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<List<AuthorizedUserReq>> apiMessage) {
                ((ServiceContract.ViewAuthorizedUser) mView).onAuthorizedUser(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void revokeAuthorizedUser(AuthIdBody authIdBody) {
        // The revoke reply is a String payload; the view learns from isSuccess whether the
        // authorization was removed.
        mService.revokeAuthorizedUser(authIdBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<String>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<String> apiMessage) {
                ((ServiceContract.ViewRevokeAuthorizedUser) mView).onRevokeAuthorizedUser(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void requestAuthorizedUser(AuthCodeBody authCodeBody) {
        // Takes the same AuthCodeBody as requestHlht but calls a different endpoint and answers a
        // different view.
        mService.requestAuthorizedUser(authCodeBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<String>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<String> apiMessage) {
                ((ServiceContract.ViewRequestAuthorizedUser) mView).onRequestAuthorizedUser(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getPileAuthCode(PileAuthCodeBody pileAuthCodeBody) {
        // Asks the server for a pile authorization code; the String payload goes to
        // ViewPileAuthCode.onPileAuthCode.
        mService.getChargePileAuthCode(pileAuthCodeBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<String>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<String> apiMessage) {
                ((ServiceContract.ViewPileAuthCode) mView).onPileAuthCode(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getChargePileInfo(ChargeInfoBody chargeInfoBody) {
        // Reads details for the pile named in chargeInfoBody and hands the ChargeInfoReq to
        // ViewChargePileInfo.
        mService.getChargePileInfo(chargeInfoBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<ChargeInfoReq>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<ChargeInfoReq> apiMessage) {
                ((ServiceContract.ViewChargePileInfo) mView).onChargePileInfo(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getServiceFinancePage(FinancePageBody financePageBody) {
        // FinancePageBody is also the input to getOwnerCampaignList; here it goes to
        // serviceFinance and the reply to ViewFinanceService.
        mService.serviceFinance(financePageBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<FinanceServiceReq>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<FinanceServiceReq> apiMessage) {
                ((ServiceContract.ViewFinanceService) mView).onServiceFinanceCallBack(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void chargePileBind(ChargePileBindBody chargePileBindBody) {
        // Binding returns a String payload while unbinding returns Object; either way the view
        // reads the outcome from isSuccess and the ApiMessage.
        mService.chargePileBind(chargePileBindBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<String>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<String> apiMessage) {
                ((ServiceContract.ViewChargePileBind) mView).onViewChargePileBind(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void unBindChargePile(ChargeInfoBody chargeInfoBody) {
        // The unbind reply reaches ViewChargePileUnbind, a different interface from the one that
        // receives bind results.
        mService.unBindChargePile(chargeInfoBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<Object>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<Object> apiMessage) {
                ((ServiceContract.ViewChargePileUnbind) mView).onViewChargePileUnbind(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void chargePileControl(PileControlBody pileControlBody) {
        // Sends the control command in pileControlBody; the view learns the outcome through
        // isSuccess, and the payload is an untyped Object.
        mService.chargePileControl(pileControlBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<Object>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<Object> apiMessage) {
                ((ServiceContract.ViewChargePileControl) mView).onViewChargePileControl(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getOwnerCampaignList(FinancePageBody financePageBody) {
        // Uses the same body type as getServiceFinancePage; the reply is a single
        // OwnerCampaignEntity rather than a list type.
        mService.getOwnerCampaignList(financePageBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<OwnerCampaignEntity>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<OwnerCampaignEntity> apiMessage) {
                ((ServiceContract.ViewOwnerCampaignList) mView).onOwnerCampaignList(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }

    @Override
    public void getCars() {
        // Passes a new Object as the request body because the service method takes an argument,
        // but that object carries no fields.
        mService.getCars(new Object())
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<List<Car>>() {
                    // onSuccess and onFail are folded back into one boolean for onCarsReach, so
                    // CarsListView gets the same flag-and-message shape as the
                    // WithoutLoading2Observer callbacks.
                    @Override
                    protected void onSuccess(ApiMessage<List<Car>> apiMessage) {
                        ((ServiceContract.CarsListView) mView).onCarsReach(true, apiMessage);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<Car>> apiMessage) {
                        ((ServiceContract.CarsListView) mView).onCarsReach(false, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    public void getRolesByPhone(EstoreBody estoreBody) {
        // Looks up roles for the data in estoreBody; like getCars, it maps onSuccess and onFail to
        // true and false for EstoreListView.onEstoreReach.
        mService.getRolesByPhone(estoreBody)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<EstoreClueManagerBean>() {
                    @Override
                    protected void onSuccess(ApiMessage<EstoreClueManagerBean> apiMessage) {
                        ((ServiceContract.EstoreListView) mView).onEstoreReach(true, apiMessage);
                    }

                    @Override
                    protected void onFail(ApiMessage<EstoreClueManagerBean> apiMessage) {
                        ((ServiceContract.EstoreListView) mView).onEstoreReach(false, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void requestHlht(AuthCodeBody authCodeBody) {
        // Takes the same AuthCodeBody as requestAuthorizedUser but calls requestHlht and returns a
        // ChargeHlhtReq to ViewRequestHlht.
        mService.requestHlht(authCodeBody).compose(mView.bindUntilEvent()).subscribe(new WithoutLoading2Observer<ChargeHlhtReq>() {
            @Override
            protected void onRequestCallBack(boolean isSuccess, ApiMessage<ChargeHlhtReq> apiMessage) {
                ((ServiceContract.ViewRequestHlht) mView).onRequestHlht(isSuccess, apiMessage);
            }

            @Override
            protected void onAllError(Throwable e, ServerErrorEntity error) {
                mView.onAllError(e, error);
            }
        });
    }
}
