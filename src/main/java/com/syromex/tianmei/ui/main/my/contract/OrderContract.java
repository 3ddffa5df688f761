/*
 * Declares order and after-sales requests on one Presenter and several View sub-interfaces for
 * their results. View is generic: showData takes an Object, optionally with an int code. The other
 * sub-interfaces each declare one typed callback with a success flag and an ApiMessage, using
 * ListPage3 for the paged order and after-sales lists.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.my.entity.AfterReasonEntity;
import com.syromex.tianmei.ui.main.my.entity.AfterSalesEntity;
import com.syromex.tianmei.ui.main.my.entity.AfterSalesPostBody;
import com.syromex.tianmei.ui.main.my.entity.ExchangeAddBody;
import com.syromex.tianmei.ui.main.my.entity.OrderEntity;

import java.util.List;

public interface OrderContract {
    interface Presenter {
        /**
         * typeId, page and pageSize are all ints; getAfterSalesList takes only page and pageSize.
         */
        void getOrderList(int typeId, int page, int pageSize);

        void cancelAfterSales(String id);
        void getOrderDetail(String id);
        void orderConsignment(String id);
        void AfterSaleDetial(String id);
        void postAfterSales(AfterSalesPostBody afterSalesPostBody);
        void getAfterSalesList(int page, int pageSize);
        void postExchangeAdd(ExchangeAddBody exchangeAddBody);
        void getAfterReasonList();
        /**
         * Takes a code rather than an id, unlike the other single-String requests.
         */
        void closeOrder(String code);
    }

    interface View extends BaseView {
        void showData(Object data);
        void showData(int code, Object data);
        void showToast2(String message);
    }

    interface ViewOrderList extends BaseView{
        void onOrderListCallBack(boolean getSourceSuccess, ApiMessage<ListPage3<OrderEntity>> result);
    }

    interface ViewSalesList extends BaseView{
        void onAfterSalesListCallBack(boolean b, ApiMessage<ListPage3<AfterSalesEntity>> result);
    }

    interface ViewSalesPost extends BaseView{
        void onPostAfterSalesCallBack(boolean isSuccess, ApiMessage<Object>  result);
    }

    interface ViewReasonList extends BaseView{
        void onAfterReasonListCallBack(boolean getListSuccess, ApiMessage<List<AfterReasonEntity>> result);
    }
}
