/*
 * Implements ApiService as a thin forwarding layer. Each method, apart from the rejection path in
 * carControl, gets an ApiService from one of four client holders (RetrofitClient,
 * RetrofitClientRemote, RetrofitClientPenal or RetrofitClientEstore), calls the method of the same
 * name with its arguments unchanged, and returns that Observable after composing it with an
 * applySchedulers() transformer. No method here subscribes, caches or inspects a response, so
 * callers own subscription and disposal. The only shared state is the timestamp carControl uses to
 * drop vehicle commands sent less than a second apart. The client that sends a request and the
 * client whose transformer is applied are chosen per method and do not always match.
 */
package com.syromex.tianmei.net.api;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.mvp_common.body.AuthCodeBody;
import com.syromex.tianmei.common.mvp_common.body.AuthIdBody;
import com.syromex.tianmei.common.mvp_common.body.ChargeHistoryBody;
import com.syromex.tianmei.common.mvp_common.body.ChargeInfoBody;
import com.syromex.tianmei.common.mvp_common.body.ChargePileBindBody;
import com.syromex.tianmei.common.mvp_common.body.CollectBody;
import com.syromex.tianmei.common.mvp_common.body.CommentBody;
import com.syromex.tianmei.common.mvp_common.body.FinancePageBody;
import com.syromex.tianmei.common.mvp_common.body.FollowBody;
import com.syromex.tianmei.common.mvp_common.body.PileAuthCodeBody;
import com.syromex.tianmei.common.mvp_common.body.PileControlBody;
import com.syromex.tianmei.common.mvp_common.body.ReportBody;
import com.syromex.tianmei.common.mvp_common.body.ServicePageBody;
import com.syromex.tianmei.net.RetrofitClient;
import com.syromex.tianmei.net.RetrofitClientEstore;
import com.syromex.tianmei.net.RetrofitClientPenal;
import com.syromex.tianmei.net.RetrofitClientRemote;
import com.syromex.tianmei.ui.login.body.LoginBody;
import com.syromex.tianmei.ui.login.entity.LoginEntity;
import com.syromex.tianmei.ui.main.car.entity.AuthCar;
import com.syromex.tianmei.ui.main.car.entity.AuthInfo;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarActiveState;
import com.syromex.tianmei.ui.main.car.entity.CarAd;
import com.syromex.tianmei.ui.main.car.entity.CarAuthUser;
import com.syromex.tianmei.ui.main.car.entity.CarBody;
import com.syromex.tianmei.ui.main.car.entity.CarInfo;
import com.syromex.tianmei.ui.main.car.entity.CarPanelAuthUser;
import com.syromex.tianmei.ui.main.car.entity.CarShadow;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperBean;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperDeleteBean;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperListBean;
import com.syromex.tianmei.ui.main.car.entity.ChargePileStyleBean;
import com.syromex.tianmei.ui.main.car.entity.EcuListStringBean;
import com.syromex.tianmei.ui.main.car.entity.EstoreBody;
import com.syromex.tianmei.ui.main.car.entity.EstoreClueManagerBean;
import com.syromex.tianmei.ui.main.car.entity.PanelCar;
import com.syromex.tianmei.ui.main.car.entity.ReadDtcBean;
import com.syromex.tianmei.ui.main.car.entity.VehicleOnlineBean;
import com.syromex.tianmei.ui.main.car.entity.VehicleOnlineBody;
import com.syromex.tianmei.ui.main.car.entity.req.AuthCancelReq;
import com.syromex.tianmei.ui.main.car.entity.req.AuthCodeReq;
import com.syromex.tianmei.ui.main.car.entity.req.AuthConfirmReq;
import com.syromex.tianmei.ui.main.car.entity.req.AuthInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.AuthorizedUserReq;
import com.syromex.tianmei.ui.main.car.entity.req.CarControlReq;
import com.syromex.tianmei.ui.main.car.entity.req.CarInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeControlReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeHistoryReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeHlhtReq;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeInfoReq;
import com.syromex.tianmei.ui.main.car.entity.req.FinanceServiceReq;
import com.syromex.tianmei.ui.main.car.entity.req.ServicePageReq;
import com.syromex.tianmei.ui.main.car.entity.req.VehicleLocationBean;
import com.syromex.tianmei.ui.main.explore.SpecialListEntity;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignJoin;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.FollowUser;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.User;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;
import com.syromex.tianmei.ui.main.explore.recommend.entity.BannerEntity;
import com.syromex.tianmei.ui.main.explore.search.entity.HotWordsEntity;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListBody;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoListsBean;
import com.syromex.tianmei.ui.main.market.body.AddOrderBody;
import com.syromex.tianmei.ui.main.market.body.OrderCommentBody;
import com.syromex.tianmei.ui.main.market.body.SumPriceBody;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsCommentEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsDetailEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.market.entity.PaymentEntity;
import com.syromex.tianmei.ui.main.market.entity.SumPriceEntity;
import com.syromex.tianmei.ui.main.market.entity.order.OrderDetialBean;
import com.syromex.tianmei.ui.main.my.entity.AddressEntity;
import com.syromex.tianmei.ui.main.my.entity.AfterReasonEntity;
import com.syromex.tianmei.ui.main.my.entity.AfterSalesEntity;
import com.syromex.tianmei.ui.main.my.entity.AfterSalesPostBody;
import com.syromex.tianmei.ui.main.my.entity.CarAddReq;
import com.syromex.tianmei.ui.main.my.entity.CarType;
import com.syromex.tianmei.ui.main.my.entity.CommonProblemEntity;
import com.syromex.tianmei.ui.main.my.entity.ExchangeAddBody;
import com.syromex.tianmei.ui.main.my.entity.Feedback;
import com.syromex.tianmei.ui.main.my.entity.FeedbackBody;
import com.syromex.tianmei.ui.main.my.entity.FeedbackSendSuccessBean;
import com.syromex.tianmei.ui.main.my.entity.FeedbackTypeListEntity;
import com.syromex.tianmei.ui.main.my.entity.InformBody;
import com.syromex.tianmei.ui.main.my.entity.InformListEntity;
import com.syromex.tianmei.ui.main.my.entity.InformMessageBean;
import com.syromex.tianmei.ui.main.my.entity.InformPageList;
import com.syromex.tianmei.ui.main.my.entity.MessageItemEntity;
import com.syromex.tianmei.ui.main.my.entity.MyCollectEntity;
import com.syromex.tianmei.ui.main.my.entity.OrderEntity;
import com.syromex.tianmei.ui.main.my.entity.QueryProvinceCityEntity;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;
import com.syromex.tianmei.ui.main.my.entity.VinPageReq;
import com.syromex.tianmei.ui.main.my.entity.VinVerifyReq;
import com.syromex.tianmei.ui.main.service.StoreBody;
import com.syromex.tianmei.ui.main.service.StoreEntity;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePilePageBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DiagnosisHistory;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.Malfunction;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.QuickDiagnosisResult;
import com.syromex.tianmei.ui.main.service.act.driving_log.body.DrivingLogBody;
import com.syromex.tianmei.ui.main.service.act.driving_log.entity.DrivingLogEntity;
import com.syromex.tianmei.ui.main.service.act.fault.entity.TreeItemEntity;
import com.syromex.tianmei.ui.main.service.act.illegal.body.IllegalListBody;
import com.syromex.tianmei.ui.main.service.act.illegal.entity.IllegalListResult;
import com.syromex.tianmei.ui.main.service.act.maintain.entity.CitiesEntity;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.ManualsEntity;
import com.syromex.tianmei.ui.main.service.act.owner.OwnerCampaignEntity;
import com.syromex.tianmei.ui.main.service.entity.ApplyHistoryEntity;
import com.syromex.tianmei.ui.main.service.entity.CarSeriesEntity;
import com.syromex.tianmei.ui.main.service.entity.ChargingPileApplyInfo;
import com.syromex.tianmei.ui.main.service.entity.RequestPageModel;
import com.syromex.tianmei.ui.main.service.entity.UploadPicEntity;
import com.syromex.tianmei.ui.seviceoutlets.body.LocationBody;
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity;
import com.syromex.tianmei.ui.seviceoutlets.entity.ProvinceEntity;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

/**
 * Keeps no reference to any client and asks a holder's static getService for a service on every
 * call, so the only thing that can differ between instances is the carControl timestamp. Because
 * that timestamp is an instance field, the throttle only covers commands issued through the same
 * ApiServiceImpl object.
 */
public class ApiServiceImpl implements ApiService {
    /**
     * Wall-clock time in milliseconds of the last carControl call that was let through, with -1
     * meaning none yet, which lets the first command pass unconditionally. Rejected calls leave it
     * unchanged. It is written when carControl is invoked, before anything subscribes, so an
     * Observable that is never subscribed still starts the one-second window.
     */
    private long controlTimeLast = -1;

    /**
     * Paging comes first here and the three filter strings follow, all forwarded as given; zero,
     * negative or null values are not checked in this class and reach the delegate unchanged.
     */
    @Override
    public Observable<ApiMessage<ArrayList<NewsEntity>>> newsConfigList(int currentPage, int pageSize, String newsType, String tag, String type) {
        return RetrofitClient.getService(ApiService.class)
                .newsConfigList(currentPage, pageSize, newsType, tag, type)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * An empty or null specialId is not rejected here; the delegate decides what it yields, and
     * the list arrives without page metadata.
     */
    @Override
    public Observable<ApiMessage<ArrayList<NewsEntity>>> specialNewsList(String specialId) {
        return RetrofitClient.getService(ApiService.class)
                .specialNewsList(specialId)
                .compose(RetrofitClient.applySchedulers());
    }


    /**
     * Takes no arguments and declares an Object payload, so callers get no typed data beyond the
     * ApiMessage envelope itself.
     */
    @Override
    public Observable<ApiMessage<Object>> clickShare() {
        return RetrofitClient.getService(ApiService.class)
                .clickShare()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Note the argument order: title and categoryId come before the page numbers, unlike
     * newsConfigList, where paging comes first. Both are forwarded positionally, in the order they
     * are received.
     */
    @Override
    public Observable<ApiMessage<ListPage<NewsEntity>>> newsSearchList(String title,
                                                                       String categoryId,
                                                                       int pageNum, int pageSize) {
        return RetrofitClient.getService(ApiService.class)
                .newsSearchList(title, categoryId, pageNum, pageSize)
                .compose(RetrofitClient.applySchedulers());
    }


    /**
     * Has the same parameter shape as newsSearchList and also returns a ListPage, whereas
     * hotCampaignList returns a plain ArrayList with no page wrapper around it.
     */
    @Override
    public Observable<ApiMessage<ListPage<CampaignEntity>>> campaignList(String title, String categoryId, int pageNum, int pageSize) {
        return RetrofitClient.getService(ApiService.class)
                .campaignList(title, categoryId, pageNum, pageSize)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Paged like campaignList but without search filters, and it yields the same ListPage of
     * CampaignEntity, so both results share one element type and one page type.
     */
    @Override
    public Observable<ApiMessage<ListPage<CampaignEntity>>> getUserActivityList(int pageNum, int pageSize) {
        return RetrofitClient.getService(ApiService.class)
                .getUserActivityList(pageNum, pageSize)
                .compose(RetrofitClient.applySchedulers());
    }


    /**
     * Accepts pageNum and pageSize yet returns an ArrayList rather than a ListPage, so any page
     * total has to come from somewhere other than this payload.
     */
    @Override
    public Observable<ApiMessage<ArrayList<CampaignEntity>>> hotCampaignList(int pageNum, int pageSize) {
        return RetrofitClient.getService(ApiService.class)
                .hotCampaignList(pageNum, pageSize)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The int level is passed straight through; what each value selects is decided by the
     * delegate, and no range is enforced here.
     */
    @Override
    public Observable<ApiMessage<ArrayList<CategoryTreeListEntity>>> categoryTreeList(int level) {
        return RetrofitClient.getService(ApiService.class)
                .categoryTreeList(level)
                .compose(RetrofitClient.applySchedulers());
    }


    /**
     * A parameterless list call on RetrofitClient; an empty result is emitted as the delegate
     * produced it, with no default substituted.
     */
    @Override
    public Observable<ApiMessage<ArrayList<HotWordsEntity>>> hotWordsList() {
        return RetrofitClient.getService(ApiService.class)
                .hotWordsList()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Posts a ServicePageBody and receives a ServicePageReq; despite the Req suffix, that type is
     * the response payload here.
     */
    @Override
    public Observable<ApiMessage<ServicePageReq>> serviceHomePage(ServicePageBody body) {
        return RetrofitClient.getService(ApiService.class)
                .serviceHomePage(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ArrayList<ChargePileEntity>>> chargePileList() {
        return RetrofitClient.getService(ApiService.class)
                .chargePileList()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Sends FinancePageBody, the same request type serviceFinance sends, but decodes the reply
     * into OwnerCampaignEntity instead of FinanceServiceReq.
     */
    @Override
    public Observable<ApiMessage<OwnerCampaignEntity>> getOwnerCampaignList(FinancePageBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getOwnerCampaignList(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * As with the other charge-pile calls in this block, the response type carries a Req suffix;
     * ChargeHistoryReq is what the caller receives, built from a ChargeHistoryBody.
     */
    @Override
    public Observable<ApiMessage<ChargeHistoryReq>> getChargeHistory(ChargeHistoryBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getChargeHistory(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Uses ChargeInfoBody, the same request type as getChargePileInfo and unBindChargePile, so one
     * body built for a pile can drive all three calls.
     */
    @Override
    public Observable<ApiMessage<List<AuthorizedUserReq>>> getAuthorizedUser(ChargeInfoBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getAuthorizedUser(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Takes an AuthIdBody for the grant to revoke and returns a String payload, which is passed
     * through without interpretation.
     */
    @Override
    public Observable<ApiMessage<String>> revokeAuthorizedUser(AuthIdBody body) {
        return RetrofitClient.getService(ApiService.class)
                .revokeAuthorizedUser(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Sends the same AuthCodeBody type as requestHlht; the two differ only in the delegate method
     * invoked and in the payload, a String here versus ChargeHlhtReq there.
     */
    @Override
    public Observable<ApiMessage<String>> requestAuthorizedUser(AuthCodeBody body) {
        return RetrofitClient.getService(ApiService.class)
                .requestAuthorizedUser(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ChargeHlhtReq>> requestHlht(AuthCodeBody body) {
        return RetrofitClient.getService(ApiService.class)
                .requestHlht(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Yields the code as a String payload; nothing in this class links it to
     * requestAuthorizedUser, so any pairing of the two calls is arranged by the caller.
     */
    @Override
    public Observable<ApiMessage<String>> getChargePileAuthCode(PileAuthCodeBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getChargePileAuthCode(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ChargeInfoReq>> getChargePileInfo(ChargeInfoBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getChargePileInfo(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Declares an Object payload, so the outcome of the unbind is carried by the envelope rather
     * than by typed data.
     */
    @Override
    public Observable<ApiMessage<Object>> unBindChargePile(ChargeInfoBody body) {
        return RetrofitClient.getService(ApiService.class)
                .unBindChargePile(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Unlike carControl, pile commands are not throttled, so rapid repeated calls each return a
     * live delegate Observable.
     */
    @Override
    public Observable<ApiMessage<Object>> chargePileControl(PileControlBody body) {
        return RetrofitClient.getService(ApiService.class)
                .chargePileControl(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Shares FinancePageBody with getOwnerCampaignList; only the delegate method and the
     * FinanceServiceReq payload type differ.
     */
    @Override
    public Observable<ApiMessage<FinanceServiceReq>> serviceFinance(FinancePageBody body) {
        return RetrofitClient.getService(ApiService.class)
                .serviceFinance(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<String>> chargePileBind(ChargePileBindBody body) {
        return RetrofitClient.getService(ApiService.class)
                .chargePileBind(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * A single toggle endpoint. The CollectBody carries the request and the Integer payload is
     * whatever the delegate reports; no collected state is tracked here.
     */
    @Override
    public Observable<ApiMessage<Integer>> collectAddOrDelete(CollectBody body) {
        return RetrofitClient.getService(ApiService.class)
                .collectAddOrDelete(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ArrayList<SpecialListEntity>>> specialList() {
        return RetrofitClient.getService(ApiService.class)
                .specialList()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * login and refresh both send a LoginBody and both decode a LoginEntity. This class stores
     * neither result, so keeping any returned credentials is the caller's job.
     */
    @Override
    public Observable<ApiMessage<LoginEntity>> login(LoginBody body) {
        return RetrofitClient.getService(ApiService.class)
                .login(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<LoginEntity>> refresh(LoginBody body) {
        return RetrofitClient.getService(ApiService.class)
                .refresh(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Returns a raw ApiMessage, so the payload type is unchecked and any cast of its data is made
     * by the caller.
     */
    @Override
    public Observable<ApiMessage> captcha(LoginBody body) {
        return RetrofitClient.getService(ApiService.class)
                .captcha(body)
                .compose(RetrofitClient.applySchedulers());
    }


    /**
     * The MultipartBody.Part has to be fully built by the caller, including its form name and
     * media type; this method forwards it without adding anything.
     */
    @Override
    public Observable<ApiMessage<String>> uploadFile(MultipartBody.Part body) {
        return RetrofitClient.getService(ApiService.class).uploadFile(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Has the same signature and payload as uploadFile but invokes a different delegate method;
     * the caller chooses between the two.
     */
    @Override
    public Observable<ApiMessage<String>> uploadFileAnother(MultipartBody.Part body) {
        return RetrofitClient.getService(ApiService.class).uploadFileAnother(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The only upload routed through RetrofitClientRemote, and its payload is a Gson JsonObject
     * rather than a typed entity, so callers read its fields by name.
     */
    @Override
    public Observable<ApiMessage<JsonObject>> uploadPortrait(MultipartBody.Part body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .uploadPortrait(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Sends the whole list of parts in one request and yields an ArrayList of UploadPicEntity; an
     * empty list is forwarded as is, not short-circuited.
     */
    @Override
    public Observable<ApiMessage<ArrayList<UploadPicEntity>>> uploadPortraits(List<MultipartBody.Part> body) {
        return RetrofitClient.getService(ApiService.class).uploadPortraits(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ArrayList<Dynamic>>> myDynamics() {
        return RetrofitClient.getService(ApiService.class)
                .myDynamics()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Both ids are forwarded as strings, and a null userId is not replaced here.
     */
    @Override
    public Observable<ApiMessage<ArrayList<Dynamic>>> dynamicsSpecial(String specialId, String userId) {
        return RetrofitClient.getService(ApiService.class)
                .dynamicsSpecial(specialId, userId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Paging comes before the keyword, and an empty or null keyword is passed on unchanged.
     */
    @Override
    public Observable<ApiMessage<ListPage<Dynamic>>> dynamicsQuery(int pageNum, int pageSize, String keyword) {
        return RetrofitClient.getService(ApiService.class)
                .dynamicsQuery(pageNum, pageSize, keyword)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The Dynamic entity itself is the request body, the same type that dynamicDetail returns,
     * while the reply payload is only Object.
     */
    @Override
    public Observable<ApiMessage<Object>> dynamicPost(Dynamic dynamic) {
        return RetrofitClient.getService(ApiService.class)
                .dynamicPost(dynamic)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<Dynamic>> dynamicDetail(String id) {
        return RetrofitClient.getService(ApiService.class)
                .dynamicDetail(id)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Declares an Object payload; the ReportBody is forwarded without validation.
     */
    @Override
    public Observable<ApiMessage<Object>> report(ReportBody body) {
        return RetrofitClient.getService(ApiService.class)
                .report(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * commentId is passed first and dynamicCommentId second, positionally, so the caller's
     * argument order is exactly what the delegate receives.
     */
    @Override
    public Observable<ApiMessage<ArrayList<Comment>>> comments(String commentId, String dynamicCommentId) {
        return RetrofitClient.getService(ApiService.class)
                .comments(commentId, dynamicCommentId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Two profile shapes exist in this class: userInfoOfMine and userInfo(id) return the User type
     * from the dynamics module, while getUserInfo and updateUserInfo use UserInfo.
     */
    @Override
    public Observable<ApiMessage<User>> userInfoOfMine() {
        return RetrofitClient.getService(ApiService.class)
                .userInfoOfMine()
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<User>> userInfo(String id) {
        return RetrofitClient.getService(ApiService.class)
                .userInfo(id)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * A toggle like collectAddOrDelete and thumbUpSwitch; the Integer payload is returned to the
     * caller without being interpreted here.
     */
    @Override
    public Observable<ApiMessage<Integer>> followSwitch(FollowBody body) {
        return RetrofitClient.getService(ApiService.class)
                .followSwitch(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * followUsersOfMine and fansUserOfMine share the FollowUser element type, so both directions
     * of the relationship arrive in the same shape.
     */
    @Override
    public Observable<ApiMessage<ArrayList<FollowUser>>> followUsersOfMine() {
        return RetrofitClient.getService(ApiService.class)
                .followUsersOfMine()
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ArrayList<FollowUser>>> fansUserOfMine() {
        return RetrofitClient.getService(ApiService.class)
                .fansUserOfMine()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The order is dynamicCommentId then id, which is the reverse of how comments orders its pair
     * with commentId first; both are forwarded positionally.
     */
    @Override
    public Observable<ApiMessage<Integer>> thumbUpSwitch(String dynamicCommentId, String id) {
        return RetrofitClient.getService(ApiService.class)
                .thumbUpSwitch(dynamicCommentId, id)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Returns a Comment payload rather than Object, so the caller gets the created entry back from
     * the same call that posts it.
     */
    @Override
    public Observable<ApiMessage<Comment>> comment(CommentBody body) {
        return RetrofitClient.getService(ApiService.class)
                .comment(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<MyCollectEntity>> collect() {
        return RetrofitClient.getService(ApiService.class)
                .collect()
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<UserInfo>> getUserInfo() {
        return RetrofitClient.getService(ApiService.class)
                .getUserInfo()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Sends a whole UserInfo and receives a UserInfo back; nothing here merges the two, so the
     * caller decides which copy to keep.
     */
    @Override
    public Observable<ApiMessage<UserInfo>> updateUserInfo(UserInfo userInfo) {
        return RetrofitClient.getService(ApiService.class)
                .updateUserInfo(userInfo)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The parameter named Type is forwarded as the first argument, and its values are interpreted
     * only by the delegate.
     */
    @Override
    public Observable<ApiMessage<ArrayList<BannerEntity>>> banner(int Type, int pageSize) {
        return RetrofitClient.getService(ApiService.class)
                .banner(Type, pageSize)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Returns a List where banner returns an ArrayList; both hold BannerEntity.
     */
    @Override
    public Observable<ApiMessage<List<BannerEntity>>> mallBanner() {
        return RetrofitClient.getService(ApiService.class)
                .mallBanner()
                .compose(RetrofitClient.applySchedulers());
    }
    @Override
    public Observable<ApiMessage<ArrayList<QueryProvinceCityEntity>>> queryProvinceCity() {
        return RetrofitClient.getService(ApiService.class)
                .queryProvinceCity()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The same CampaignJoin type serves as both the request and the payload.
     */
    @Override
    public Observable<ApiMessage<CampaignJoin>> join(CampaignJoin join) {
        return RetrofitClient.getService(ApiService.class)
                .join(join)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Returns a raw ApiMessage, so the payload is untyped. The int type is sent with the id
     * without validation.
     */
    @Override
    public Observable<ApiMessage> addReadCount(String id, int type) {
        return RetrofitClient.getService(ApiService.class)
                .addReadCount(id, type)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Reuses UserInfo as the payload type for the counts request, the same type getUserInfo
     * returns.
     */
    @Override
    public Observable<ApiMessage<UserInfo>> userCountNum() {
        return RetrofitClient.getService(ApiService.class)
                .userCountNum()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * feedbackTypeList supplies FeedbackTypeListEntity values and addFeedback sends a
     * FeedbackBody; nothing here checks that the body uses one of those types.
     */
    @Override
    public Observable<ApiMessage<FeedbackSendSuccessBean>> addFeedback(FeedbackBody body) {
        return RetrofitClient.getService(ApiService.class)
                .addFeedback(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ArrayList<FeedbackTypeListEntity>>> feedbackTypeList() {
        return RetrofitClient.getService(ApiService.class)
                .feedbackTypeList()
                .compose(RetrofitClient.applySchedulers());
    }


    /**
     * Campaign and news details are fetched by string id; a null or empty id is forwarded as is.
     */
    @Override
    public Observable<ApiMessage<CampaignEntity>> queryCampaignDetail(String campaignId) {
        return RetrofitClient.getService(ApiService.class)
                .queryCampaignDetail(campaignId)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<NewsEntity>> queryNewsDetail(String newsId) {
        return RetrofitClient.getService(ApiService.class)
                .queryNewsDetail(newsId)
                .compose(RetrofitClient.applySchedulers());
    }


    /**
     * Takes a boxed Integer, so null can be passed and is forwarded. The count comes back boxed
     * too, and unboxing a null payload would throw.
     */
    @Override
    public Observable<ApiMessage<Integer>> messageNum(Integer type) {
        return RetrofitClient.getService(ApiService.class)
                .messageNum(type)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * messageType is sent with paging, and changeMessageStatus later takes the same kind of
     * messageType value alongside the item id.
     */
    @Override
    public Observable<ApiMessage<ListPage<MessageItemEntity>>> messageList(int pageNum, int pageSize, int messageType) {
        return RetrofitClient.getService(ApiService.class)
                .messageList(pageNum, pageSize, messageType)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Both ids are ints here, so a message id outside the int range cannot be expressed through
     * this method.
     */
    @Override
    public Observable<ApiMessage<Object>> changeMessageStatus(int messageId, int messageType) {
        return RetrofitClient.getService(ApiService.class)
                .changeMessageStatus(messageId, messageType)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Returns InformPageList, a page wrapper distinct from ListPage, ListPage2 and ListPage3,
     * built from an InformBody.
     */
    @Override
    public Observable<ApiMessage<InformPageList<InformListEntity>>> informListQuery(InformBody body) {

        return RetrofitClient.getService(ApiService.class)
                .informListQuery(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<InformMessageBean>> informUnreadNum() {

        return RetrofitClient.getService(ApiService.class)
                .informUnreadNum()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Car advertising comes from RetrofitClient, while the car list and live car state below come
     * from RetrofitClientRemote.
     */
    @Override
    public Observable<ApiMessage<List<CarAd>>> getCarAds() {
        return RetrofitClient.getService(ApiService.class)
                .getCarAds()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The body is typed Object and forwarded untouched, so any shape compiles here, and a
     * malformed body only shows up in what the delegate emits.
     */
    @Override
    public Observable<ApiMessage<List<Car>>> getCars(Object body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCars(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Takes an Object body like getCars and returns the same List of Car; only the delegate method
     * differs.
     */
    @Override
    public Observable<ApiMessage<List<Car>>> getCarsBind(Object body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCarsBind(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * getCarInfo, getCarShadow, getCarOnlineState and activateCar all take the same CarInfoReq, so
     * one request object can be reused across them; each returns a different payload type.
     */
    @Override
    public Observable<ApiMessage<CarInfo>> getCarInfo(CarInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCarInfo(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<CarShadow>> getCarShadow(CarInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCarShadow(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * The payload is a boxed Boolean, so unboxing a null value would throw a NullPointerException.
     */
    @Override
    public Observable<ApiMessage<Boolean>> getCarOnlineState(CarInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCarOnlineState(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<CarActiveState>> activateCar(CarInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .activateCar(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Throttles commands with controlTimeLast. A call is let through if no command has passed yet
     * or if at least 1000 ms separate it from the last accepted one. For example, after a command
     * accepted at 10000 ms, a call at 10600 is rejected (600 < 1000) and one at 11000 passes (1000
     * is not < 1000). Rejected calls do not move the timestamp, so of calls at 0, 600 and 1200 ms
     * the first and third are accepted.
     */
    @Override
    public Observable<ApiMessage<Object>> carControl(CarControlReq body) {
        // This is wall-clock time. If the system clock is set back, the difference goes negative,
        // stays below 1000, and commands are rejected until the clock is again at least 1000 ms
        // past the recorded value.
        long currentTimeMillis = System.currentTimeMillis();
        // A command within one second of the previous one is rejected and never emits
        if (    controlTimeLast != -1
                && currentTimeMillis - controlTimeLast < 1000
        ) {
            // The rejection is reported only through this application-wide broadcast, with the
            // bare action car_control_reject and no extras; a receiver for that action is the only
            // way a caller learns the command was dropped.
            IApp.getInstance().sendBroadcast(new Intent("car_control_reject"));
            // This anonymous Observable's subscribeActual does nothing, so the observer gets no
            // onSubscribe, onNext, onError or onComplete, and no success or error handler attached
            // to it ever runs. It is returned without applySchedulers because it never emits.
            return new Observable<ApiMessage<Object>>() {
                @Override
                protected void subscribeActual(Observer<? super ApiMessage<Object>> observer) {
                }
            };
        } else {

            // Recorded before the request is built or subscribed, so the one-second window starts
            // at call time even if the returned Observable is disposed or never subscribed.
            controlTimeLast = currentTimeMillis;
        }
        // Accepted commands go through RetrofitClientRemote like the other vehicle state calls;
        // the request is sent under the returned Observable's own subscription rules.
        return RetrofitClientRemote.getService(ApiService.class)
                .carControl(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Sends the same CarControlReq as carControl but skips the throttle and does not touch
     * controlTimeLast, so it is neither blocked by carControl commands nor blocks them.
     */
    @Override
    public Observable<ApiMessage<Object>> carControlAno(CarControlReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .carControlAno(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Returns ListPage2, the page wrapper that every ListPage2 call in this class receives through
     * RetrofitClientRemote, rather than ListPage or ListPage3.
     */
    @Override
    public Observable<ApiMessage<ListPage2<DrivingLogEntity>>> drivingLogList(DrivingLogBody body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .drivingLogList(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Sends the ids as a List of Long in one request. An empty list is forwarded rather than
     * short-circuited, so deleting nothing still produces a delegate call.
     */
    @Override
    public Observable<ApiMessage<Object>> deleteDrivingLog(List<Long> body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .deleteDrivingLog(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * The IllegalListBody is forwarded unchanged, and the IllegalListResult payload is returned
     * without any unwrapping of its contents.
     */
    @Override
    public Observable<ApiMessage<IllegalListResult>> illegalList(IllegalListBody body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .illegalList(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Vehicle charging commands use ChargeControlReq and are not subject to the carControl
     * throttle, so repeated calls are never dropped here.
     */
    @Override
    public Observable<ApiMessage<Object>> chargeControl(ChargeControlReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .chargeControl(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Declares only an Object payload, whereas diagnoseQuick returns its result list directly from
     * the same CarInfoReq.
     */
    @Override
    public Observable<ApiMessage<Object>> diagnoseFull(CarInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .diagnoseFull(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ArrayList<QuickDiagnosisResult>>> diagnoseQuick(CarInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .diagnoseQuick(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }


    /**
     * Fault and manual trees come from RetrofitClient, not the vehicle backend; faultTabList
     * returns the top level and faultChildrenList pages through one parent's children.
     */
    @Override
    public Observable<ApiMessage<List<TreeItemEntity>>> faultTabList() {
        return RetrofitClient.getService(ApiService.class)
                .faultTabList()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * parentId selects the branch and title filters within it. Both strings, including null, pass
     * through unchanged along with paging.
     */
    @Override
    public Observable<ApiMessage<ListPage<TreeItemEntity>>> faultChildrenList(String parentId, String title, int pageNum, int pageSize) {
        return RetrofitClient.getService(ApiService.class)
                .faultChildrenList(parentId, title, pageNum, pageSize)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<List<ManualsEntity>>> manualsList() {
        return RetrofitClient.getService(ApiService.class)
                .manualsList()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Unlike faultChildrenList, the children of a manual node come back as a plain List, with no
     * paging parameters or page wrapper.
     */
    @Override
    public Observable<ApiMessage<List<TreeItemEntity>>> manualChildrenList(String parentId) {
        return RetrofitClient.getService(ApiService.class)
                .manualChildrenList(parentId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The service comes from RetrofitClientRemote but is composed with
     * RetrofitClient.applySchedulers(), so its threading is whatever that transformer applies, not
     * the remote holder's.
     */
    @Override
    public Observable<ApiMessage<Object>> shutSSE(String clientId, String userId) {
        return RetrofitClientRemote.getService(ApiService.class)
                .shutSSE(clientId, userId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Uses the same client and transformer pairing as shutSSE. Each call is a single request, so
     * repeating the heartbeat is left to the caller's scheduling.
     */
    @Override
    public Observable<ApiMessage<Object>> beatSSE(String clientId, String userId) {
        return RetrofitClientRemote.getService(ApiService.class)
                .beatSSE(clientId, userId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * getCityList and both dealer searches take the same StoreBody type and go through
     * RetrofitClientRemote.
     */
    @Override
    public Observable<ApiMessage<CitiesEntity>> getCityList(StoreBody body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCityList(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * searchDealer0ByGPS and searchDealer1ByGPS differ only in the delegate method called; both
     * return a ListPage2 of StoreEntity.
     */
    @Override
    public Observable<ApiMessage<ListPage2<StoreEntity>>> searchDealer0ByGPS(StoreBody body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .searchDealer0ByGPS(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ListPage2<StoreEntity>>> searchDealer1ByGPS(StoreBody body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .searchDealer1ByGPS(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * The vehicle authorisation calls on RetrofitClientRemote each take their own request type:
     * getAuthUsers, getAuthCode, getAuthInfo, authConfirm and cancelAuth. Nothing here orders
     * them, so sequencing them is left to the caller.
     */
    @Override
    public Observable<ApiMessage<List<CarAuthUser>>> getAuthUsers(CarInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getAuthUsers(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<Object>> cancelAuth(AuthCancelReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .cancelAuth(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * The authorisation code arrives as a String payload; nothing here holds it for the later
     * getAuthInfo or authConfirm calls.
     */
    @Override
    public Observable<ApiMessage<String>> getAuthCode(AuthCodeReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getAuthCode(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<AuthInfo>> getAuthInfo(AuthInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getAuthInfo(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<Object>> authConfirm(AuthConfirmReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .authConfirm(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Like getCars, the body is typed Object and forwarded without any check on its shape.
     */
    @Override
    public Observable<ApiMessage<List<CarType>>> getCarTypes(Object body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCarTypes(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Adding a car goes to RetrofitClient, while verifyVin goes to RetrofitClientRemote. The two
     * calls are independent here, so a caller that wants verification first must chain them
     * itself.
     */
    @Override
    public Observable<ApiMessage<Object>> submitCarAdd(CarAddReq body) {
        return RetrofitClient.getService(ApiService.class)
                .submitCarAdd(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Authorised cars are listed through RetrofitClient with no request body, while the users
     * authorised on one car come from getAuthUsers on RetrofitClientRemote.
     */
    @Override
    public Observable<ApiMessage<List<AuthCar>>> getAuthCars() {
        return RetrofitClient.getService(ApiService.class)
                .getAuthCars()
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<Object>> verifyVin(VinVerifyReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .verifyVin(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Reuses SpecialListEntity, the element type of specialList and getCommonProblemTab, for the
     * mall groups.
     */
    @Override
    public Observable<ApiMessage<ArrayList<SpecialListEntity>>> mallGroupList() {
        return RetrofitClient.getService(ApiService.class)
                .mallGroupList()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The mall list calls return ListPage3, a third page wrapper distinct from ListPage and
     * ListPage2; categoryId and paging are forwarded unchecked.
     */
    @Override
    public Observable<ApiMessage<ListPage3<GoodsEntity>>> goodList(String categoryId, int pageNum, int pageSize) {
        return RetrofitClient.getService(ApiService.class)
                .goodList(categoryId,pageNum,pageSize)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<List<GoodsEntity>>> recommendGoodList() {
        return RetrofitClient.getService(ApiService.class)
                .recommendGoodList()
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<GoodsDetailEntity>> goodDetail(String goodsId) {
        return RetrofitClient.getService(ApiService.class)
                .goodDetail(goodsId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Creates an order from an AddOrderBody. No price from sumPrice is passed in here, since the
     * two calls use separate body types.
     */
    @Override
    public Observable<ApiMessage<AddOrderEntity>> addOrder(AddOrderBody body) {
        return RetrofitClient.getService(ApiService.class)
                .addOrder(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * addAddress, updateAddress, updateDefaultAddress and deleteAddressById all return an
     * AddressEntity payload, deletion included.
     */
    @Override
    public Observable<ApiMessage<List<AddressEntity>>> queryAddressList() {
        return RetrofitClient.getService(ApiService.class)
                .queryAddressList()
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<AddressEntity>> addAddress(AddressEntity entity) {
        return RetrofitClient.getService(ApiService.class)
                .addAddress(entity)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<AddressEntity>> updateAddress(AddressEntity entity) {
        return RetrofitClient.getService(ApiService.class)
                .updateAddress(entity)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * defaultStatus is an int flag forwarded with the address id; which value marks the default is
     * decided by the delegate.
     */
    @Override
    public Observable<ApiMessage<AddressEntity>> updateDefaultAddress(String id, int defaultStatus) {
        return RetrofitClient.getService(ApiService.class)
                .updateDefaultAddress(id,defaultStatus)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<AddressEntity>> deleteAddressById(String id) {
        return RetrofitClient.getService(ApiService.class)
                .deleteAddressById(id)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * status is an int filter sent with paging, and this class has no mapping of status values.
     */
    @Override
    public Observable<ApiMessage<ListPage3<OrderEntity>>> orderList(int pageNum, int pageSize, int status) {
        return RetrofitClient.getService(ApiService.class)
                .orderList(pageNum,pageSize,status)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<OrderDetialBean>> orderDetail(String orderId) {
        return RetrofitClient.getService(ApiService.class)
                .orderDetail(orderId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The goods id parameter is spelled sgoodsId here; it is forwarded positionally before the
     * page numbers.
     */
    @Override
    public Observable<ApiMessage<ListPage3<GoodsCommentEntity>>> goodsCommentAll(String sgoodsId, int pageNum, int pageSize) {
        return RetrofitClient.getService(ApiService.class)
                .goodsCommentAll(sgoodsId,pageNum,pageSize)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * closeOrder and orderConsignment are both keyed by orderId alone and both declare an Object
     * payload, so their outcome is read from the envelope.
     */
    @Override
    public Observable<ApiMessage<Object>> closeOrder(String orderId) {
        return RetrofitClient.getService(ApiService.class)
                .closeOrder(orderId)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<Object>> orderConsignment(String orderId) {
        return RetrofitClient.getService(ApiService.class)
                .orderConsignment(orderId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The SumPriceEntity payload is returned as computed by the delegate; nothing here caches it
     * for addOrder.
     */
    @Override
    public Observable<ApiMessage<SumPriceEntity>> sumPrice(SumPriceBody body) {
        return RetrofitClient.getService(ApiService.class)
                .sumPrice(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<Object>> orderCommentPost(OrderCommentBody body) {
        return RetrofitClient.getService(ApiService.class)
                .orderCommentPost(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The method name's spelling matches the ApiService declaration it overrides and the delegate
     * call it makes, so renaming it means changing both.
     */
    @Override
    public Observable<ApiMessage<AfterSalesEntity>> afeterSaleDetial(String afterSaleId) {
        return RetrofitClient.getService(ApiService.class)
                .afeterSaleDetial(afterSaleId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * afterReasonList supplies the AfterReasonEntity choices and addAfterSales sends an
     * AfterSalesPostBody; nothing here checks that the chosen reason is one of them.
     */
    @Override
    public Observable<ApiMessage<Object>> addAfterSales(AfterSalesPostBody body) {
        return RetrofitClient.getService(ApiService.class)
                .addAfterSales(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<List<AfterReasonEntity>>> afterReasonList() {
        return RetrofitClient.getService(ApiService.class)
                .afterReasonList()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * After-sales records come back in ListPage3, the same wrapper as the mall order and goods
     * lists.
     */
    @Override
    public Observable<ApiMessage<ListPage3<AfterSalesEntity>>> afterSalesList(int pageNum, int pageSize) {
        return RetrofitClient.getService(ApiService.class)
                .afterSalesList(pageNum,pageSize)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Cancels by afterSaleId alone and declares an Object payload.
     */
    @Override
    public Observable<ApiMessage<Object>> cancelAfterSales(String afterSaleId) {
        return RetrofitClient.getService(ApiService.class)
                .cancelAfterSales(afterSaleId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Forwards the ExchangeAddBody unchanged, and the outcome is carried only by the envelope.
     */
    @Override
    public Observable<ApiMessage<Object>> exchangeAdd(ExchangeAddBody body) {
        return RetrofitClient.getService(ApiService.class)
                .exchangeAdd(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Keyed by VinPageReq, the same request type malfunctionsHistory sends, and both go to
     * RetrofitClientRemote.
     */
    @Override
    public Observable<ApiMessage<ListPage2<DiagnosisHistory>>> diagnosisHistory(VinPageReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .diagnosisHistory(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * The payload is itself an ApiMessage, so callers unwrap two envelopes to reach the ListPage2.
     * The fully qualified com.syromex.tianmei.base.entity.ApiMessage is the same class as the
     * imported ApiMessage.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<ApiMessage<ListPage2<Malfunction>>>> malfunctionsHistory(VinPageReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .malfunctionsHistory(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Sends no arguments and returns the VersionCheckBean payload as is; any comparison with the
     * installed version happens in the caller.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<VersionCheckBean>> checkVersion() {
        return RetrofitClient.getService(ApiService.class)
                .checkVersion()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * feedbackHistory lists Feedback entries and userFeedback fetches one of them by id in the
     * same type.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<List<Feedback>>> feedbackHistory() {
        return RetrofitClient.getService(ApiService.class)
                .feedbackHistory()
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<Feedback>> userFeedback(String feedbackId) {
        return RetrofitClient.getService(ApiService.class)
                .userFeedback(feedbackId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Tabs arrive as SpecialListEntity, and each tab's problems are requested through
     * getCommonProblemList with a groupId.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<List<SpecialListEntity>>> getCommonProblemTab() {
        return RetrofitClient.getService(ApiService.class)
                .getCommonProblemTab()
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<List<CommonProblemEntity>>> getCommonProblemList(String groupId) {
        return RetrofitClient.getService(ApiService.class)
                .getCommonProblemList(groupId)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Returns a single Car, the element type getCars lists, built from the same CarInfoReq used by
     * getCarInfo.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<Car>> getCarDetail(CarInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCarDetail(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Payment options come from RetrofitClient with no request arguments.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<List<PaymentEntity>>> paymentList() {
        return RetrofitClient.getService(ApiService.class)
                .paymentList()
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Unbinding goes through RetrofitClientRemote with a CarInfoReq and declares an Object
     * payload.
     */
    @Override
    public Observable<ApiMessage<Object>> unbindCar(CarInfoReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .unbindCar(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * The three dealer lookups share LocationBody and RetrofitClient; getNearestDealer yields one
     * DealerEntity and the other two yield lists.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<DealerEntity>> getNearestDealer(LocationBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getNearestDealer(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<List<DealerEntity>>> getDealerByCity(LocationBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getDealerByCity(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<List<DealerEntity>>> getDealerByNameCity(LocationBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getDealerByNameCity(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * params is typed Object and forwarded untouched; no shape is enforced here.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<List<ProvinceEntity>>> getDealerProvinceAndCity(Object params) {
        return RetrofitClient.getService(ApiService.class)
                .getDealerProvinceAndCity(params)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Like getDealerProvinceAndCity, the params are an untyped Object passed straight to the
     * delegate.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<List<CarSeriesEntity>>> getCarSeries(Object params) {
        return RetrofitClient.getService(ApiService.class)
                .getCarSeries(params)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The same ChargingPileApplyInfo type serves as both the submitted body and the payload.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<ChargingPileApplyInfo>> submitApplyInfo(ChargingPileApplyInfo body) {
        return RetrofitClient.getService(ApiService.class)
                .submitApplyInfo(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<ApplyHistoryEntity>> getApplyHistory(RequestPageModel body) {
        return RetrofitClient.getService(ApiService.class)
                .getApplyHistory(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Takes a hand-built Gson JsonObject, so the request's field names are whatever the caller
     * puts in it, with no typed body to guard them.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage> deleteApplyHistory(JsonObject body) {
        return RetrofitClient.getService(ApiService.class)
                .deleteApplyHistory(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Calls to RetrofitClientPenal compose with RetrofitClient.applySchedulers() for binding,
     * deletion and diagnostics, while getPanelCars and getPanelBind use
     * RetrofitClientRemote.applySchedulers(); the transformer is chosen separately from the client
     * that sends the request.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage> bindVehicle(CarBody body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .bindVehicle(body)
                .compose(RetrofitClient.applySchedulers());
    }
    /**
     * Sends the same CarBody type as bindVehicle, and only the delegate method differs; the
     * payload is a raw ApiMessage.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage> bindSmartDevice(CarBody body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .bindSmartDevice(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<Object>> deletePanelBind(CarBody body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .deletePanelBind(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The panel car lookup returns PanelCar from a CarBody, while getPanelBind takes a CarInfoReq
     * like the remote vehicle calls.
     */
    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<PanelCar>> getPanelCars(CarBody body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .getPanelCars(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<com.syromex.tianmei.base.entity.ApiMessage<CarPanelAuthUser>> getPanelBind(CarInfoReq body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .getPanelBind(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * The only call sent through RetrofitClientEstore, and it is composed with
     * RetrofitClientRemote's transformer.
     */
    @Override
    public Observable<ApiMessage<EstoreClueManagerBean>> getRolesByPhone(EstoreBody entity) {
        return RetrofitClientEstore.getService(ApiService.class)
                .getRolesByPhone(entity)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * getVehicleOnline, getWakeCar, getEcuInfo, getReadDtc and getClearDtc all take
     * VehicleOnlineBody on RetrofitClientPenal. None of them waits for another, so any order, such
     * as waking a car before reading its codes, is chained by the caller.
     */
    @Override
    public Observable<ApiMessage<VehicleOnlineBean>> getVehicleOnline(VehicleOnlineBody body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .getVehicleOnline(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage> getWakeCar(VehicleOnlineBody body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .getWakeCar(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<EcuListStringBean>> getEcuInfo(VehicleOnlineBody body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .getEcuInfo(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ReadDtcBean>> getReadDtc(VehicleOnlineBody body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .getReadDtc(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The payload is itself a raw ApiMessage, so the inner envelope is untyped and the caller
     * casts its data.
     */
    @Override
    public Observable<ApiMessage<ApiMessage>> getClearDtc(VehicleOnlineBody body) {
        return RetrofitClientPenal.getService(ApiService.class)
                .getClearDtc(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * The video calls share VideoListBody as their request. getVideoDownload, addVideoFabulous and
     * addVideoPlay return a nested raw ApiMessage, like getClearDtc.
     */
    @Override
    public Observable<ApiMessage<VideoListsBean>> getAppVideoList(VideoListBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getAppVideoList(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<VideoDetailBean>> getVideoDetail(VideoListBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getVideoDetail(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ApiMessage>> getVideoDownload(VideoListBody body) {
        return RetrofitClient.getService(ApiService.class)
                .getVideoDownload(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ApiMessage>> addVideoFabulous(VideoListBody body) {
        return RetrofitClient.getService(ApiService.class)
                .addVideoFabulous(body)
                .compose(RetrofitClient.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<ApiMessage>> addVideoPlay(VideoListBody body) {
        return RetrofitClient.getService(ApiService.class)
                .addVideoPlay(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Takes a ChargePilePageBean rather than one of the charge-pile bodies used above, and returns
     * ChargePileStyleBean through RetrofitClient.
     */
    @Override
    public Observable<ApiMessage<ChargePileStyleBean>> chargePileStyleInfo(ChargePilePageBean body) {
        return RetrofitClient.getService(ApiService.class)
                .chargePileStyleInfo(body)
                .compose(RetrofitClient.applySchedulers());
    }

    /**
     * Wallpaper list, add and delete go through RetrofitClientRemote. List and add share
     * CarWallpaperBean, while delete uses its own CarWallpaperDeleteBean.
     */
    @Override
    public Observable<ApiMessage<CarWallpaperListBean>> getCarWallpaperList(CarWallpaperBean body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCarWallpaperList(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage> getAddCarWallpaper(CarWallpaperBean body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getAddCarWallpaper(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage> getDeleteCarWallpaper(CarWallpaperDeleteBean body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getDeleteCarWallpaper(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    /**
     * Shares ChargeControlReq with chargeControl and getVehicleLocation, so a request built for
     * charging commands also serves these two lookups.
     */
    @Override
    public Observable<ApiMessage<Object>> getCarCheckUser(ChargeControlReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getCarCheckUser(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }

    @Override
    public Observable<ApiMessage<VehicleLocationBean>> getVehicleLocation(ChargeControlReq body) {
        return RetrofitClientRemote.getService(ApiService.class)
                .getVehicleLocation(body)
                .compose(RetrofitClientRemote.applySchedulers());
    }


}
