/*
 * Drives the order and after-sales screens: each public method issues one request through
 * mService, composes it with the view's bindUntilEvent transformer, and routes the outcome back to
 * the view. One BaseView instance serves every method, so it is cast at callback time to the
 * OrderContract sub-interface that call needs (View, ViewOrderList, ViewSalesPost, ViewReasonList
 * or ViewSalesList); a view lacking that interface throws ClassCastException when the callback
 * runs. Requests that change state use WithLoadingObserver with a context and tip text, while
 * reads use WithoutLoading2Observer, whose onRequestCallBack receives a success flag with the
 * message.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import android.content.Context;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.market.entity.order.OrderDetialBean;
import com.syromex.tianmei.ui.main.my.contract.OrderContract;
import com.syromex.tianmei.ui.main.my.entity.AfterReasonEntity;
import com.syromex.tianmei.ui.main.my.entity.AfterSalesEntity;
import com.syromex.tianmei.ui.main.my.entity.AfterSalesPostBody;
import com.syromex.tianmei.ui.main.my.entity.ExchangeAddBody;
import com.syromex.tianmei.ui.main.my.entity.OrderEntity;

import java.util.List;

/**
 * The three ORDER_* codes tag which action a showData(int, ...) call reports, so one View callback
 * can tell the results of cancelling, confirming receipt and loading detail apart.
 */
public class OrderPresenter extends BasePresenter<BaseView> implements OrderContract.Presenter {
    /**
     * Code 0, passed by closeOrder for both success and failure messages.
     */
    public static final int ORDER_CANCEL = 0;

    /**
     * Code 1, passed by orderConsignment for both success and failure messages.
     */
    public static final int ORDER_CONSIGNMENT = 1;

    /**
     * Code 2, passed by getOrderDetail, whose payload is the OrderDetialBean or null after a
     * transport error.
     */
    public static final int ORDER_DETAIL = 2;

    public OrderPresenter(BaseView view) {
        super(view);
    }

    @Override
    public void getOrderDetail(String id) {
        // The callback hands result.getResult() to the view whatever the success flag is, so after
        // a failed response the view gets whatever result that message carries.
        mService.orderDetail(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<OrderDetialBean>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<OrderDetialBean> result) {
                        ((OrderContract.View) mView).showData(ORDER_DETAIL, result.getResult());
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        ((OrderContract.View) mView).showData(ORDER_DETAIL, null);
                        mView.onAllError(ex, serverErrorEntity);
                    }
                });
    }

    @Override
    public void getOrderList(int status, int page, int rows) {
        // status, page and rows go to the service unchanged; no range or paging check happens
        // here.
        mService.orderList(status, page, rows)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ListPage3<OrderEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<ListPage3<OrderEntity>> result) {
                        ((OrderContract.ViewOrderList) mView).onOrderListCallBack(success, result);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        ((OrderContract.ViewOrderList) mView).onOrderListCallBack(false, null);
                        mView.onAllError(ex, serverErrorEntity);
                    }
                });
    }

    @Override
    public void closeOrder(String id) {
        mService.closeOrder(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        ((OrderContract.View) mView).showData(ORDER_CANCEL, message);
                    }

                    // Success and failure both reach showData with ORDER_CANCEL, so the view tells
                    // them apart from the ApiMessage itself.
                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        ((OrderContract.View) mView).showData(ORDER_CANCEL, message);
                    }

                    // Transport errors go only to the general handler; the View gets no
                    // ORDER_CANCEL call on this path.
                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }

                    // The loading observer takes its Context from the view's getRContext and its
                    // tip text from setDialogTips below.
                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }

                    @Override
                    protected String setDialogTips() {
                        return "订单取消中...";
                    }
                });
    }

    @Override
    public void orderConsignment(String id) {
        // Same flow as closeOrder but tagged ORDER_CONSIGNMENT; transport errors again skip
        // showData and reach only onAllError.
        mService.orderConsignment(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        ((OrderContract.View) mView).showData(ORDER_CONSIGNMENT, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        ((OrderContract.View) mView).showData(ORDER_CONSIGNMENT, message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }

                    @Override
                    protected String setDialogTips() {
                        return "确认收货...";
                    }
                });
    }

    @Override
    public void postAfterSales(AfterSalesPostBody body) {
        // The body is posted as given; the ViewSalesPost callback receives true only from
        // onSuccess.
        mService.addAfterSales(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        ((OrderContract.ViewSalesPost) mView).onPostAfterSalesCallBack(true, message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        ((OrderContract.ViewSalesPost) mView).onPostAfterSalesCallBack(false, message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        ((OrderContract.ViewSalesPost) mView).onPostAfterSalesCallBack(false, null);
                        mView.onAllError(ex, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }

                    @Override
                    protected String setDialogTips() {
                        return "正在提交...";
                    }
                });
    }

    @Override
    public void getAfterReasonList() {
        mService.afterReasonList()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<List<AfterReasonEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<List<AfterReasonEntity>> result) {
                        ((OrderContract.ViewReasonList) mView).onAfterReasonListCallBack(success, result);
                    }

                    // Unlike the other list calls, this error path does not notify ViewReasonList,
                    // so that screen hears of transport errors only through onAllError.
                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }
                });
    }

    @Override
    public void getAfterSalesList(int page, int rows) {
        mService.afterSalesList(page, rows)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ListPage3<AfterSalesEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<ListPage3<AfterSalesEntity>> result) {
                        ((OrderContract.ViewSalesList) mView).onAfterSalesListCallBack(success, result);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        ((OrderContract.ViewSalesList) mView).onAfterSalesListCallBack(false, null);
                        mView.onAllError(ex, serverErrorEntity);
                    }
                });
    }

    @Override
    public void cancelAfterSales(String id) {
        // Uses the one-argument showData, with no ORDER_* code, for both success and failure.
        mService.cancelAfterSales(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        ((OrderContract.View) mView).showData(message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        ((OrderContract.View) mView).showData(message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }

                    @Override
                    protected String setDialogTips() {
                        return "正在取消...";
                    }
                });
    }

    @Override
    public void postExchangeAdd(ExchangeAddBody body) {
        // Reports like cancelAfterSales: the one-argument showData for success and failure, and
        // onAllError alone for transport errors.
        mService.exchangeAdd(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {
                    @Override
                    protected void onSuccess(ApiMessage<Object> message) {
                        ((OrderContract.View) mView).showData(message);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> message) {
                        ((OrderContract.View) mView).showData(message);
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }

                    @Override
                    protected String setDialogTips() {
                        return "正在提交...";
                    }
                });
    }

    @Override
    public void AfterSaleDetial(String id) {
        mService.afeterSaleDetial(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<AfterSalesEntity>() {

                    @Override
                    protected void onRequestCallBack(boolean success, ApiMessage<AfterSalesEntity> result) {
                        // Checks result.isSuccess() rather than the success parameter; on a failed
                        // response the view receives nothing, and only transport errors reach
                        // onAllError.
                        if (result.isSuccess())
                            ((OrderContract.View) mView).showData(result.getResult());
                    }

                    @Override
                    protected void onAllError(Throwable ex, ServerErrorEntity serverErrorEntity) {
                        mView.onAllError(ex, serverErrorEntity);
                    }
                });
    }
}
