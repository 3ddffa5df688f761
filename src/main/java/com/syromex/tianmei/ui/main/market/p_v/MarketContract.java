/*
 * Declares the market screen's presenter operations and, for each request, a narrow callback
 * interface that extends BaseView. MarketPresenter holds a single BaseView and casts it to
 * whichever callback interface a request needs, so a screen must implement every interface whose
 * presenter method it calls. Callbacks receive a success flag and the server's ApiMessage. On
 * transport errors the presenter often passes false with a null message, so implementations should
 * check for null before reading it.
 */
package com.syromex.tianmei.ui.main.market.p_v;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.explore.SpecialListEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.explore.recommend.entity.BannerEntity;
import com.syromex.tianmei.ui.main.market.body.AddOrderBody;
import com.syromex.tianmei.ui.main.market.body.SumPriceBody;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsCommentEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsDetailEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.market.entity.PaymentEntity;
import com.syromex.tianmei.ui.main.market.entity.SumPriceEntity;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;

public interface MarketContract {

    /**
     * Each method starts an asynchronous request and returns at once. Results arrive later through
     * the matching View interface below, not through a return value.
     */
    interface Presenter {
        void getMallBanner();

        void mallGroupList();

        /**
         * pageIndex and pageSize are passed unchanged to the service, so the server decides the
         * paging rules.
         */
        void goodList(String categoryId, int pageIndex, int pageSize);

        void recommendGoodList();

        void goodDetail(String id);

        void addOrder(AddOrderBody body);

        void queryGoodsComments(String id, int pageIndex, int pageSize);

        void sumPrice(SumPriceBody body);

        void uploadFile(ArrayList<AlbumFile> file);

        void postOrderComment(String orderId, String comment, List<String> imgPaths);

        void getPaymentList();

        void getCars();
    }

    interface ViewMallBanner extends BaseView {
        void onGetMallBannerCallBack(boolean isSuccess, ApiMessage<List<BannerEntity>> message);
    }

    interface ViewGroupList extends BaseView {
        void onMallGroupListCallBack(boolean isSuccess, ApiMessage<ArrayList<SpecialListEntity>> message);
    }

    interface ViewGoodList extends BaseView {
        void onGoodListCallBack(boolean isSuccess, ApiMessage<ListPage3<GoodsEntity>> message);
    }

    interface ViewRecommendList extends BaseView {
        void onRecommendGoodListCallBack(boolean isSuccess, ApiMessage<List<GoodsEntity>> message);
    }

    interface ViewGoodDetail extends BaseView {
        void onGoodDetailCallBack(boolean isSuccess, ApiMessage<GoodsDetailEntity> message);
    }

    interface ViewAddOrder extends BaseView {
        void onAddOrderCallBack(boolean isSuccess, ApiMessage<AddOrderEntity> message);
    }

    interface ViewGoodsComments extends BaseView {
        void onQueryGoodsCommentsCallBack(boolean isSuccess, ApiMessage<ListPage3<GoodsCommentEntity>> message);
    }

    interface ViewPostOrderComment extends BaseView {
        void onPostOrderCommentCallBack(boolean isSuccess, ApiMessage<Object> message);
    }

    interface ViewCarList extends BaseView {
        /**
         * MarketPresenter.getCars calls this with true from its success hook and false from its
         * server-failure hook; transport errors go only to BaseView's onAllError.
         */
        void onCarsReach(boolean isSuccess, ApiMessage<List<Car>> message);
    }

    /**
     * Declares no methods of its own beyond BaseView, and MarketPresenter never casts to it.
     */
    interface InvoiceNetCallBack extends BaseView {
    }

    interface ViewSumPrice extends BaseView {
        void onSumPriceCallBack(boolean isSuccess, ApiMessage<SumPriceEntity> message);
    }

    interface ViewUploadFile extends BaseView {
        /**
         * imgUrls lines up with the file list given to uploadFile, so slot i holds the URL for
         * file i. On failure it may be partly filled with nulls, or empty when compression fails.
         * On overall success the message is null.
         */
        void onUploadFileCallBack(boolean isSuccess, ApiMessage<String> message, String[] imgUrls);
    }

    interface ViewPayment extends BaseView {
        void onGetPaymentListCallBack(boolean isSuccess, ApiMessage<List<PaymentEntity>> message);
    }


}
