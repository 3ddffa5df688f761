/*
 * Declares the app's HTTP endpoints as a Retrofit interface in which every method returns an
 * RxJava Observable of an ApiMessage envelope, typed to the payload expected back. Requests carry
 * their data in one of three ways: a @Body object, @Query values appended to the URL, or multipart
 * @Part file uploads. No path has a leading slash, so Retrofit resolves each one against the base
 * URL given when the service is built. Most paths start with the literal {{holder}} segment; the
 * panel, smartDevice, mkt and remoteDiagnose paths do not. Nothing is sent until an Observable is
 * subscribed, and each subscription sends its own request.
 */
package com.syromex.tianmei.net.api;

import com.google.gson.JsonObject;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime through a dynamic proxy. Each method's annotations
 * are parsed on its first use, unless eager validation is turned on, so a malformed annotation
 * fails when that method is first called rather than at startup.
 */
public interface ApiService {

    /**
     * login and refresh share LoginBody as the request and LoginEntity as the reply, so changing a
     * field in either class changes what both calls send or read.
     */
    @POST("{{holder}}/sys/app/login")
    Observable<ApiMessage<LoginEntity>> login(@Body LoginBody body);

    @POST("{{holder}}/sys/app/refreshToken")
    Observable<ApiMessage<LoginEntity>> refresh(@Body LoginBody body);

    /**
     * A raw ApiMessage with no type argument binds no payload class, so only the envelope itself
     * is typed.
     */
    @POST("{{holder}}/sys/app/getCaptcha")
    Observable<ApiMessage> captcha(@Body LoginBody body);

    /**
     * Reads the same UserInfo type as getUserInfo, but by GET and with no arguments.
     */
    @GET("{{holder}}/usr/user/countNum")
    Observable<ApiMessage<UserInfo>> userCountNum();

    @POST("{{holder}}/usr/user/getUserInfo")
    Observable<ApiMessage<UserInfo>> getUserInfo();

    /**
     * UserInfo is both the request body and the reply type here, so the edited object goes out
     * whole and an updated one comes back.
     */
    @POST("{{holder}}/usr/user/editForApp")
    Observable<ApiMessage<UserInfo>> updateUserInfo(@Body UserInfo body);

    @Multipart
    @POST("{{holder}}/user/uploadFile")
    Observable<ApiMessage<JsonObject>> uploadPortrait(@Part MultipartBody.Part file);

    /**
     * This upload and uploadFileAnother take the same single part and return a String payload;
     * they differ only in server path.
     */
    @Multipart
    @POST("{{holder}}/article/articleImage/upload")
    Observable<ApiMessage<String>> uploadFile(@Part MultipartBody.Part file);

    @Multipart
    @POST("{{holder}}/sys/common/upload")
    Observable<ApiMessage<String>> uploadFileAnother(@Part MultipartBody.Part file);

    /**
     * Each list element becomes its own part of one multipart request. An empty list leaves the
     * body with no parts, which OkHttp's multipart builder refuses to build, so the call fails.
     */
    @Multipart
    @POST("{{holder}}/sys/common/uploadImages")
    Observable<ApiMessage<ArrayList<UploadPicEntity>>> uploadPortraits(@Part List<MultipartBody.Part> parts);

    /**
     * Neither this list nor followUsersOfMine takes any parameter that selects a user.
     */
    @POST("{{holder}}/usr/follow/followList")
    Observable<ApiMessage<ArrayList<FollowUser>>> fansUserOfMine();

    @POST("{{holder}}/usr/user/getUserHomePage")
    Observable<ApiMessage<User>> userInfoOfMine();

    @POST("{{holder}}/usr/user/i/getHomePage")
    Observable<ApiMessage<User>> userInfo(@Query("userId") String userId);

    /**
     * One call covers both add and delete, as the addOrDelete path shows; the caller gets back
     * only an Integer payload.
     */
    @POST("{{holder}}/usr/follow/addOrDelete")
    Observable<ApiMessage<Integer>> followSwitch(@Body FollowBody body);

    @POST("{{holder}}/usr/follow/queryPageList")
    Observable<ApiMessage<ArrayList<FollowUser>>> followUsersOfMine();


    /**
     * preRelease and type are int, so they are always sent, including 0. Compare dynamicsSpecial,
     * where the same keys are nullable Strings.
     */
    @GET("{{holder}}/content/banner/i/config/list")
    Observable<ApiMessage<ArrayList<BannerEntity>>> banner(@Query("preRelease") int preRelease, @Query("type") int type);

    @GET("{{holder}}/content/hotWords/i/list")
    Observable<ApiMessage<ArrayList<HotWordsEntity>>> hotWordsList();

    @GET("{{holder}}/content/activity/i/config/list")
    Observable<ApiMessage<ArrayList<CampaignEntity>>> hotCampaignList(@Query("preRelease") int preRelease, @Query("type") int type);

    /**
     * title and categoryId are Strings and are left out of the URL when null, so one method serves
     * both filtered and unfiltered queries. pageNo and pageSize are always sent.
     */
    @GET("{{holder}}/content/activity/i/list")
    Observable<ApiMessage<ListPage<CampaignEntity>>> campaignList(@Query("title") String title, @Query("categoryId") String id, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("{{holder}}/content/special/i/list")
    Observable<ApiMessage<ArrayList<SpecialListEntity>>> specialList();

    /**
     * The reply is a flat list rather than a ListPage, so the whole result arrives in a single
     * response with no paging.
     */
    @GET("{{holder}}/content/special/i/newsList")
    Observable<ApiMessage<ArrayList<NewsEntity>>> specialNewsList(@Query("id") String id);

    /**
     * The int filters are always sent, while the String filters drop out when null. The Java name
     * date maps to the query key newsDate.
     */
    @GET("{{holder}}/content/news/i/config/list")
    Observable<ApiMessage<ArrayList<NewsEntity>>> newsConfigList(@Query("preRelease") int preRelease, @Query("type") int type, @Query("categoryId") String categoryId, @Query("title") String title, @Query("newsDate") String date);

    @GET("{{holder}}/content/news/i/list")
    Observable<ApiMessage<ListPage<NewsEntity>>> newsSearchList(@Query("title") String title, @Query("categoryId") String categoryId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * The reply is the tree's top level as a list; type is always sent.
     */
    @GET("{{holder}}/content/category/i/treeList")
    Observable<ApiMessage<ArrayList<CategoryTreeListEntity>>> categoryTreeList(@Query("type") int type);

    @GET("{{holder}}/content/article/i/queryById")
    Observable<ApiMessage<Dynamic>> dynamicDetail(@Query("id") String id);

    /**
     * Posting returns the created Comment, so the caller can show it without reloading the list.
     */
    @POST("{{holder}}/content/comment/add")
    Observable<ApiMessage<Comment>> comment(@Body CommentBody body);

    /**
     * The list is selected by the pair infoId and infoType, both given as Strings, so a null in
     * either removes that key from the query.
     */
    @GET("{{holder}}/content/comment/i/queryListForCo")
    Observable<ApiMessage<ArrayList<Comment>>> comments(@Query("infoId") String infoId, @Query("infoType") String infoType);

    /**
     * An Object type argument accepts whatever payload comes back without binding it to a model.
     */
    @POST("{{holder}}/content/complaint/add")
    Observable<ApiMessage<Object>> report(@Body ReportBody body);

    /**
     * This changes state through GET, with articleId and type in the query; a null type is left
     * out of the URL.
     */
    @GET("{{holder}}/content/article/addFabulous")
    Observable<ApiMessage<Integer>> thumbUpSwitch(@Query("articleId") String id, @Query("type") String type);

    /**
     * Unlike banner, preRelease and type are Strings here, so passing null removes them from the
     * query instead of sending a value.
     */
    @GET("{{holder}}/content/article/i/config/list")
    Observable<ApiMessage<ArrayList<Dynamic>>> dynamicsSpecial(@Query("preRelease") String preRelease, @Query("type") String type);

    /**
     * pageNo and pageSize are always sent; a null title drops the title filter.
     */
    @GET("{{holder}}/content/article/i/list")
    Observable<ApiMessage<ListPage<Dynamic>>> dynamicsQuery(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("title") String title);

    @GET("{{holder}}/content/article/queryForUser")
    Observable<ApiMessage<ArrayList<Dynamic>>> myDynamics();

    /**
     * The Dynamic class read by dynamicDetail is also the body used for posting, so its fields
     * shape both directions.
     */
    @POST("{{holder}}/content/article/addOne")
    Observable<ApiMessage<Object>> dynamicPost(@Body Dynamic entity);


    @GET("{{holder}}/content/activity/i/queryById")
    Observable<ApiMessage<CampaignEntity>> queryCampaignDetail(@Query("id") String id);

    @GET("{{holder}}/content/news/i/queryById")
    Observable<ApiMessage<NewsEntity>> queryNewsDetail(@Query("id") String id);

    /**
     * Paged by query values only; there is no other filter.
     */
    @GET("{{holder}}/content/activity/getUserActivityList")
    Observable<ApiMessage<ListPage<CampaignEntity>>> getUserActivityList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * CampaignJoin is both the body sent and the type read back.
     */
    @POST("{{holder}}/activity/activitySign/add")
    Observable<ApiMessage<CampaignJoin>> join(@Body CampaignJoin body);

    /**
     * id and an always-sent int type go in the query of a GET, and the reply is a raw envelope
     * with no payload type.
     */
    @GET("{{holder}}/usr/favorite/i/addReadCount")
    Observable<ApiMessage> addReadCount(@Query("id") String id, @Query("type") int type);

    @POST("{{holder}}/usr/favorite/queryPageList")
    Observable<ApiMessage<MyCollectEntity>> collect();

    /**
     * Like followSwitch, a single path handles both adding and removing, and only an Integer
     * payload comes back.
     */
    @POST("{{holder}}/usr/favorite/addOrDelete")
    Observable<ApiMessage<Integer>> collectAddOrDelete(@Body CollectBody body);

    @GET("{{holder}}/content/config/share")
    Observable<ApiMessage<Object>> clickShare();

    /**
     * The parameter is a boxed Integer, so null omits messageType from the query; an int would
     * force a value onto every request.
     */
    @GET("{{holder}}/usr/message/messageNum")
    Observable<ApiMessage<Integer>> messageNum(@Query("messageType") Integer WXMessage);

    /**
     * The path ends in a literal question mark, and the three int query values are always
     * appended.
     */
    @GET("{{holder}}/usr/message/list?")
    Observable<ApiMessage<ListPage<MessageItemEntity>>> messageList(@Query("messageType") int messageType, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * A state change carried by GET; both int keys are always present.
     */
    @GET("{{holder}}/usr/message/changeStatus")
    Observable<ApiMessage<Object>> changeMessageStatus(@Query("type") int type, @Query("messageType") int messageType);

    /**
     * Paging and filters travel in the InformBody rather than in the query, and the reply uses the
     * InformPageList wrapper instead of ListPage.
     */
    @POST("{{holder}}/usr/message/getMessageInfo")
    Observable<ApiMessage<InformPageList<InformListEntity>>> informListQuery(@Body InformBody body);

    @POST("{{holder}}/usr/message/getMessageInfoCount")
    Observable<ApiMessage<InformMessageBean>> informUnreadNum();

    /**
     * Declared with List rather than ArrayList, so callers should rely only on the List interface.
     */
    @GET("{{holder}}/mall/banner/i/list")
    Observable<ApiMessage<List<BannerEntity>>> mallBanner();

    @GET("{{holder}}/mallGroup/i/list")
    Observable<ApiMessage<ArrayList<SpecialListEntity>>> mallGroupList();

    /**
     * Mall listings are paged with ListPage3, while content listings above use ListPage; the two
     * wrappers are separate classes.
     */
    @GET("{{holder}}/mallGroup/i/goodsList?")
    Observable<ApiMessage<ListPage3<GoodsEntity>>> goodList(@Query("id") String id, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("{{holder}}/mallGoods/i/goodsDetail?")
    Observable<ApiMessage<GoodsDetailEntity>> goodDetail(@Query("id") String id);

    @GET("{{holder}}/mallAppraise/i/list")
    Observable<ApiMessage<ListPage3<GoodsCommentEntity>>> goodsCommentAll(@Query("goodsId") String goodsId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("{{holder}}/mallGoods/i/recommendList")
    Observable<ApiMessage<List<GoodsEntity>>> recommendGoodList();

    /**
     * Price calculation and order creation are separate requests with separate body classes,
     * SumPriceBody here and AddOrderBody next.
     */
    @POST("{{holder}}/mallOrder/sumPrice")
    Observable<ApiMessage<SumPriceEntity>> sumPrice(@Body SumPriceBody price);

    @POST("{{holder}}/mallOrder/addOrder")
    Observable<ApiMessage<AddOrderEntity>> addOrder(@Body AddOrderBody body);

    @GET("{{holder}}/mall/mallPayment/i/list")
    Observable<ApiMessage<List<PaymentEntity>>> paymentList();

    /**
     * status, pageNo and pageSize are ints and are always sent.
     */
    @GET("{{holder}}/mallOrder/userOrderList")
    Observable<ApiMessage<ListPage3<OrderEntity>>> orderList(@Query("status") int status,@Query("pageNo") int pageNo,@Query("pageSize") int pageSize );

    @GET("{{holder}}/mallOrder/orderDetail")
    Observable<ApiMessage<OrderDetialBean>> orderDetail(@Query("id") String id);

    /**
     * Closing and the consignment call below are both GETs that carry only the order id in the
     * query.
     */
    @GET("{{holder}}/mallOrder/orderClose")
    Observable<ApiMessage<Object>> closeOrder(@Query("id") String id);

    @GET("{{holder}}/mallOrder/consignment")
    Observable<ApiMessage<Object>> orderConsignment(@Query("id") String id);

    /**
     * Posts the appraisal body; the Object payload is not bound to a model.
     */
    @POST("{{holder}}/mallAppraise/add")
    Observable<ApiMessage<Object>> orderCommentPost(@Body OrderCommentBody body);

    @GET("{{holder}}/mall/mallUserAddress/queryUserList")
    Observable<ApiMessage<List<AddressEntity>>> queryAddressList();

    @POST("{{holder}}/mall/mallUserAddress/add")
    Observable<ApiMessage<AddressEntity>> addAddress(@Body AddressEntity entity);

    @HTTP(method = "PUT", path = "{{holder}}/mall/mallUserAddress/edit", hasBody = true)
    Observable<ApiMessage<AddressEntity>> updateAddress(@Body AddressEntity entity);

    @HTTP(method = "DELETE", path = "{{holder}}/mall/mallUserAddress/deleteOne", hasBody = true)
    Observable<ApiMessage<AddressEntity>> deleteAddressById(@Query("id") String id);

    /**
     * id and the int isDefault flag both travel in the query of a GET.
     */
    @GET("{{holder}}/mall/mallUserAddress/updateDefault")
    Observable<ApiMessage<AddressEntity>> updateDefaultAddress(@Query("id") String id, @Query("isDefault") int isDefault);

    @GET("{{holder}}/sys/address/queryProvinceCity")
    Observable<ApiMessage<ArrayList<QueryProvinceCityEntity>>> queryProvinceCity();

    /**
     * Paged after-sales list using the ListPage3 wrapper, with pageNo and pageSize always sent.
     */
    @GET("{{holder}}/mallAfterSales/listByUser")
    Observable<ApiMessage<ListPage3<AfterSalesEntity>>> afterSalesList(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("{{holder}}/mallAfterSales/queryDetail")
    Observable<ApiMessage<AfterSalesEntity>> afeterSaleDetial(@Query("id") String id);

    @GET("{{holder}}/mall/afterReason/queryAll")
    Observable<ApiMessage<List<AfterReasonEntity>>> afterReasonList();

    /**
     * Creation posts an AfterSalesPostBody, while cancelAfterSales below needs only the id in a
     * GET query.
     */
    @POST("{{holder}}/mallAfterSales/addAfterSales")
    Observable<ApiMessage<Object>> addAfterSales(@Body AfterSalesPostBody body);

    @GET("{{holder}}/mallAfterSales/cancelAfterSales")
    Observable<ApiMessage<Object>> cancelAfterSales(@Query("id") String id);

    @POST("{{holder}}/mallLogistics/exchangeAdd")
    Observable<ApiMessage<Object>> exchangeAdd(@Body ExchangeAddBody body);

    /**
     * Adding and deleting wallpaper return raw envelopes; getCarWallpaperList reuses
     * CarWallpaperBean as its request.
     */
    @POST("{{holder}}/wallpaper/add")
    Observable<ApiMessage> getAddCarWallpaper(@Body CarWallpaperBean bean);

    @POST("{{holder}}/wallpaper/del")
    Observable<ApiMessage> getDeleteCarWallpaper(@Body CarWallpaperDeleteBean bean);

    /**
     * The reply type FeedbackSendSuccessBean differs from the Feedback type that feedbackHistory
     * and userFeedback read.
     */
    @POST("{{holder}}/baseFeedback/add")
    Observable<ApiMessage<FeedbackSendSuccessBean>> addFeedback(@Body FeedbackBody body);

    @GET("{{holder}}/baseFeedback/baseFeedbackList")
    Observable<ApiMessage<List<Feedback>>> feedbackHistory();

    @GET("{{holder}}/baseFeedback/findOneById")
    Observable<ApiMessage<Feedback>> userFeedback(@Query("id") String id);

    /**
     * The Java name sessionId is sent under the query key id, next to vin; shutSSE uses the same
     * two keys on a different path.
     */
    @GET("{{holder}}/sse/pingPong")
    Observable<ApiMessage<Object>> beatSSE(@Query("id") String sessionId, @Query("vin") String vin);

    @GET("{{holder}}/sse/over")
    Observable<ApiMessage<Object>> shutSSE(@Query("id") String sessionId, @Query("vin") String vin);

    /**
     * Paged through a ChargePilePageBean body rather than through query values.
     */
    @POST("{{holder}}/chargePile/type/pageList")
    Observable<ApiMessage<ChargePileStyleBean>> chargePileStyleInfo(@Body ChargePilePageBean bean);

    @GET("{{holder}}/car/config/i/list")
    Observable<ApiMessage<List<CarAd>>> getCarAds();

    /**
     * carControl and carControlAno both take a CarControlReq and differ only in path, so the same
     * request object fits either.
     */
    @POST("{{holder}}/remote/control/cmd")
    Observable<ApiMessage<Object>> carControl(@Body CarControlReq req);

    @POST("{{holder}}/control/cmd718")
    Observable<ApiMessage<Object>> carControlAno(@Body CarControlReq req);

    /**
     * The payload is a Boolean, so a missing data field would give the caller null rather than
     * false.
     */
    @POST("{{holder}}/vehicle/isOnline")
    Observable<ApiMessage<Boolean>> getCarOnlineState(@Body CarInfoReq body);

    @POST("{{holder}}/vehicle/activate")
    Observable<ApiMessage<CarActiveState>> activateCar(@Body CarInfoReq body);

    @GET("{{holder}}/baseFeedbackType/getList")
    Observable<ApiMessage<ArrayList<FeedbackTypeListEntity>>> feedbackTypeList();

    /**
     * channel=1 is fixed in the path's query string; no parameter can change it.
     */
    @GET("{{holder}}/mallAppVersion/i/getVersion?channel=1")
    Observable<ApiMessage<VersionCheckBean>> checkVersion();

    /**
     * This path and the four that follow lack the {{holder}} segment, so they resolve directly
     * under the base URL.
     */
    @POST("panel/bindVehicle")
    Observable<ApiMessage> bindVehicle(@Body CarBody body);

    @POST("panel/getAppVehicleInfo")
    Observable<ApiMessage<PanelCar>> getPanelCars(@Body CarBody body);

    @POST("smartDevice/unbindVehicle")
    Observable<ApiMessage<Object>> deletePanelBind(@Body CarBody body);

    @POST("smartDevice/bindVehicle")
    Observable<ApiMessage> bindSmartDevice(@Body CarBody body);

    /**
     * Reads bind data with a CarInfoReq, while the bind and unbind calls above use CarBody.
     */
    @POST("smartDevice/getBindList")
    Observable<ApiMessage<CarPanelAuthUser>> getPanelBind(@Body CarInfoReq body);

    @GET("{{holder}}/car/carcheck/listForUser")
    Observable<ApiMessage<List<AuthCar>>> getAuthCars();

    /**
     * Each step of the digital authorization flow takes its own request class; getAuthCode returns
     * a plain String payload.
     */
    @POST("{{holder}}/digitalAuth/requestAuthorization")
    Observable<ApiMessage<AuthInfo>> getAuthInfo(@Body AuthInfoReq body);

    @POST("{{holder}}/digitalAuth/getAuthorizeCode")
    Observable<ApiMessage<String>> getAuthCode(@Body AuthCodeReq body);

    @POST("{{holder}}/digitalAuth/confirm")
    Observable<ApiMessage<Object>> authConfirm(@Body AuthConfirmReq body);

    @POST("{{holder}}/digitalKey/revoke")
    Observable<ApiMessage<Object>> cancelAuth(@Body AuthCancelReq body);

    @POST("{{holder}}/digitalKey/listAuthorizedUser")
    Observable<ApiMessage<List<CarAuthUser>>> getAuthUsers(@Body CarInfoReq req);

    /**
     * Shares ChargeControlReq with getVehicleLocation and chargeControl, so a field added to that
     * class is sent by all three.
     */
    @POST("{{holder}}/digitalKey/checkUser")
    Observable<ApiMessage<Object>> getCarCheckUser(@Body ChargeControlReq req);

    @POST("{{holder}}/car/carcheck/add")
    Observable<ApiMessage<Object>> submitCarAdd(@Body CarAddReq req);

    @POST("{{holder}}/digitalKey/list")
    Observable<ApiMessage<List<Car>>> getCars(@Body Object body);

    /**
     * getCarDetail, getCarInfo and getCarShadow all take a CarInfoReq and differ only in path and
     * reply type.
     */
    @POST("{{holder}}/background/getVehicleInfo")
    Observable<ApiMessage<Car>> getCarDetail(@Body CarInfoReq body);

    @POST("{{holder}}/remote/vehicleRealData")
    Observable<ApiMessage<CarInfo>> getCarInfo(@Body CarInfoReq body);

    @POST("{{holder}}/shadow/query")
    Observable<ApiMessage<CarShadow>> getCarShadow(@Body CarInfoReq body);

    @POST("{{holder}}/shadow/getVehicleLocation")
    Observable<ApiMessage<VehicleLocationBean>> getVehicleLocation(@Body ChargeControlReq req);

    @POST("{{holder}}/digitalKey/unbindVehicle")
    Observable<ApiMessage<Object>> unbindCar(@Body CarInfoReq body);

    /**
     * The reply classes here carry Req names (ChargeInfoReq, ChargeHistoryReq) but hold what the
     * server returns.
     */
    @POST("{{holder}}/chargePile/shadow/findOne")
    Observable<ApiMessage<ChargeInfoReq>> getChargePileInfo(@Body ChargeInfoBody body);

    @POST("{{holder}}/chargePile/chargingRecord/pageList")
    Observable<ApiMessage<ChargeHistoryReq>> getChargeHistory(@Body ChargeHistoryBody body);

    /**
     * Returns the pile authorization code as a String, like getAuthCode does for vehicles.
     */
    @POST("{{holder}}/chargePile/authorize/getAuthorizeCode")
    Observable<ApiMessage<String>> getChargePileAuthCode(@Body PileAuthCodeBody body);

    /**
     * Binding returns a String payload, while unBindChargePile returns Object.
     */
    @POST("{{holder}}/chargePile/bind")
    Observable<ApiMessage<String>> chargePileBind(@Body ChargePileBindBody body);

    @POST("{{holder}}/chargePile/unbind")
    Observable<ApiMessage<Object>> unBindChargePile(@Body ChargeInfoBody body);

    /**
     * The full diagnosis returns an untyped payload, while diagnoseQuick returns a typed list of
     * results.
     */
    @POST("{{holder}}/remote/diagnose")
    Observable<ApiMessage<Object>> diagnoseFull(@Body CarInfoReq body);

    @POST("{{holder}}/fast/diagnose")
    Observable<ApiMessage<ArrayList<QuickDiagnosisResult>>> diagnoseQuick(@Body CarInfoReq body);

    @POST("{{holder}}/remote/diagnose/historyList")
    Observable<ApiMessage<ListPage2<DiagnosisHistory>>> diagnosisHistory(@Body VinPageReq body);

    /**
     * The payload is itself another ApiMessage, so a caller unwraps two envelopes to reach the
     * ListPage2 of malfunctions.
     */
    @POST("{{holder}}/fast/history")
    Observable<ApiMessage<ApiMessage<ListPage2<Malfunction>>>> malfunctionsHistory(@Body VinPageReq body);

    @POST("{{holder}}/background/vehicle/verify")
    Observable<ApiMessage<Object>> verifyVin(@Body VinVerifyReq body);

    /**
     * Vehicle charging goes through ChargeControlReq, while pile control below uses its own
     * PileControlBody.
     */
    @POST("{{holder}}/remote/smartCharge")
    Observable<ApiMessage<Object>> chargeControl(@Body ChargeControlReq body);

    @POST("{{holder}}/chargePile/control")
    Observable<ApiMessage<Object>> chargePileControl(@Body PileControlBody body);

    @POST("{{holder}}/chargePile/code/list")
    Observable<ApiMessage<ArrayList<ChargePileEntity>>> chargePileList();

    /**
     * All five video calls send a VideoListBody. The last three return a raw ApiMessage nested
     * inside the envelope, so their inner payload is untyped.
     */
    @POST("{{holder}}/content/videoInfo/i/getAppList")
    Observable<ApiMessage<VideoListsBean>> getAppVideoList(@Body VideoListBody bean);

    @POST("{{holder}}/content/videoInfo/i/getVideoDetail")
    Observable<ApiMessage<VideoDetailBean>> getVideoDetail(@Body VideoListBody bean);

    @POST("{{holder}}/content/videoInfo/i/addVideoFabulous")
    Observable<ApiMessage<ApiMessage>> addVideoFabulous(@Body VideoListBody bean);

    @POST("{{holder}}/content/videoInfo/i/addPlay")
    Observable<ApiMessage<ApiMessage>> addVideoPlay(@Body VideoListBody bean);

    @POST("{{holder}}/content/videoDownLoad/i/doDownload")
    Observable<ApiMessage<ApiMessage>> getVideoDownload(@Body VideoListBody bean);

    /**
     * Reuses FinancePageBody, the same body class that serviceFinance sends.
     */
    @POST("{{holder}}/serviceCarActivitie/list")
    Observable<ApiMessage<OwnerCampaignEntity>> getOwnerCampaignList(@Body FinancePageBody body);

    @POST("{{holder}}/chargePile/apply/pageList")
    Observable<ApiMessage<ApplyHistoryEntity>> getApplyHistory(@Body RequestPageModel body);

    /**
     * Requesting authorization and checking a code share AuthCodeBody; the first returns a String
     * and the second a ChargeHlhtReq.
     */
    @POST("{{holder}}/chargePile/authorize/requestAuthorization")
    Observable<ApiMessage<String>> requestAuthorizedUser(@Body AuthCodeBody body);

    @POST("{{holder}}/chargePile/checkCode")
    Observable<ApiMessage<ChargeHlhtReq>> requestHlht(@Body AuthCodeBody body);

    @POST("{{holder}}/chargePile/authorize/listAuthorizedUser")
    Observable<ApiMessage<List<AuthorizedUserReq>>> getAuthorizedUser(@Body ChargeInfoBody body);

    @POST("{{holder}}/chargePile/authorize/revoke")
    Observable<ApiMessage<String>> revokeAuthorizedUser(@Body AuthIdBody body);

    /**
     * ChargingPileApplyInfo is both the body and the reply type.
     */
    @POST("{{holder}}/chargePile/apply/insert")
    Observable<ApiMessage<ChargingPileApplyInfo>> submitApplyInfo(@Body ChargingPileApplyInfo body);

    /**
     * The body is a free-form Gson JsonObject, so the caller writes its keys by hand and no model
     * class checks them.
     */
    @POST("{{holder}}/chargePile/apply/del")
    Observable<ApiMessage> deleteApplyHistory(@Body JsonObject body);

    @POST("{{holder}}/dealer/searchDealer1ByGPS")
    Observable<ApiMessage<ListPage2<StoreEntity>>> searchDealer1ByGPS(@Body StoreBody body);

    /**
     * The Java name searchDealer0ByGPS maps to the path searchDealer0ByGPSProvince; both dealer
     * searches take a StoreBody and return ListPage2 pages.
     */
    @POST("{{holder}}/dealer/searchDealer0ByGPSProvince")
    Observable<ApiMessage<ListPage2<StoreEntity>>> searchDealer0ByGPS(@Body StoreBody body);

    @POST("{{holder}}/dealer/searchCityByPinyinAsc")
    Observable<ApiMessage<CitiesEntity>> getCityList(@Body StoreBody storeBody);

    /**
     * The Java name getDealerByCity maps to the path searchDealerByCity, while the path
     * getDealerByCity belongs to getDealerByNameCity below; both send a LocationBody.
     */
    @POST("{{holder}}/dealer/searchDealerByCity")
    Observable<ApiMessage<List<DealerEntity>>> getDealerByCity(@Body LocationBody body);

    /**
     * Returns a single DealerEntity rather than a list.
     */
    @POST("{{holder}}/dealer/searchDealerNear")
    Observable<ApiMessage<DealerEntity>> getNearestDealer(@Body LocationBody body);

    /**
     * Accepts any body object; a null argument makes the call fail, as with getCars.
     */
    @POST("{{holder}}/dealer/searchDealerProvinceAndCity")
    Observable<ApiMessage<List<ProvinceEntity>>> getDealerProvinceAndCity(@Body Object body);

    @POST("{{holder}}/dealer/getDealerByCity")
    Observable<ApiMessage<List<DealerEntity>>> getDealerByNameCity(@Body LocationBody body);


    /**
     * Driving logs are paged through the body and returned in ListPage2.
     */
    @POST("{{holder}}/drivingLog/list")
    Observable<ApiMessage<ListPage2<DrivingLogEntity>>> drivingLogList(@Body DrivingLogBody body);

    /**
     * The manual chosen by manualsId is sent in the query; a null id drops the key.
     */
    @GET("{{holder}}/car/chapter/i/list")
    Observable<ApiMessage<List<TreeItemEntity>>> manualChildrenList(@Query("manualsId") String manualsId);

    @GET("{{holder}}/car/manuals/i/list")
    Observable<ApiMessage<List<ManualsEntity>>> manualsList();

    @GET("{{holder}}/car/selfhelp/i/mainList")
    Observable<ApiMessage<List<TreeItemEntity>>> faultTabList();

    /**
     * parentId is sent under the query key parentId and title under title, with both dropped when
     * null; paging values are always sent.
     */
    @GET("{{holder}}/car/selfhelp/i/childrenList")
    Observable<ApiMessage<ListPage<TreeItemEntity>>> faultChildrenList(@Query("parentId") String id, @Query("title") String title, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * The whole body is a bare list of Long ids, with no wrapping object.
     */
    @POST("{{holder}}/drivingLog/del")
    Observable<ApiMessage<Object>> deleteDrivingLog(@Body List<Long> body);


    @POST("{{holder}}/illegal/list")
    Observable<ApiMessage<IllegalListResult>> illegalList(@Body IllegalListBody body);

    /**
     * getCarTypes and getCarSeries accept any body object, like getCars.
     */
    @POST("{{holder}}/background/vehicleMode/list")
    Observable<ApiMessage<List<CarType>>> getCarTypes(@Body Object body);

    @POST("{{holder}}/serviceCarConfigure/searchCarSeries")
    Observable<ApiMessage<List<CarSeriesEntity>>> getCarSeries(@Body Object body);

    /**
     * Reuses CarWallpaperBean, the class that the wallpaper add call sends.
     */
    @POST("{{holder}}/wallpaper/list")
    Observable<ApiMessage<CarWallpaperListBean>> getCarWallpaperList(@Body CarWallpaperBean bean);

    @POST("{{holder}}/serviceFinance/list")
    Observable<ApiMessage<FinanceServiceReq>> serviceFinance(@Body FinancePageBody body);

    @POST("{{holder}}/service/homePage")
    Observable<ApiMessage<ServicePageReq>> serviceHomePage(@Body ServicePageBody body);

    /**
     * Same Object body and List<Car> reply as getCars, on the listBind path.
     */
    @POST("{{holder}}/digitalKey/listBind")
    Observable<ApiMessage<List<Car>>> getCarsBind(@Body Object o);

    @GET("{{holder}}/content/question/i/list")
    Observable<ApiMessage<List<CommonProblemEntity>>> getCommonProblemList(@Query("categoryId") String categoryId);

    /**
     * The tabs reuse SpecialListEntity; getCommonProblemList takes a tab's categoryId, and a null
     * categoryId drops the key.
     */
    @GET("{{holder}}/content/questionCategory/i/list")
    Observable<ApiMessage<List<SpecialListEntity>>> getCommonProblemTab();


    /**
     * Like the remoteDiagnose calls below, this path has no {{holder}} segment.
     */
    @POST("mkt/getRolesByPhone")
    Observable<ApiMessage<EstoreClueManagerBean>> getRolesByPhone(@Body EstoreBody ecuRequestBody);

    /**
     * All five remote diagnose calls send a VehicleOnlineBody. getClearDtc nests a raw ApiMessage
     * inside the envelope, and getWakeCar returns a raw envelope.
     */
    @POST("remoteDiagnose/v2/ecuInfo")
    Observable<ApiMessage<EcuListStringBean>> getEcuInfo(@Body VehicleOnlineBody req);

    @POST("remoteDiagnose/v2/readDtc")
    Observable<ApiMessage<ReadDtcBean>> getReadDtc(@Body VehicleOnlineBody req);

    @POST("remoteDiagnose/v2/clearDtc")
    Observable<ApiMessage<ApiMessage>> getClearDtc(@Body VehicleOnlineBody req);

    @POST("remoteDiagnose/v2/wakeCar")
    Observable<ApiMessage> getWakeCar(@Body VehicleOnlineBody req);

    @POST("remoteDiagnose/v2/vehicleOnline")
    Observable<ApiMessage<VehicleOnlineBean>> getVehicleOnline(@Body VehicleOnlineBody req);
}
