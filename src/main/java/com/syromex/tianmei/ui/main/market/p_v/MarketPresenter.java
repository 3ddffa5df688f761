/*
 * Implements the market contract by turning each presenter call into one service request. Each
 * request is wrapped with the view's bindUntilEvent transformer, and its outcome goes back to the
 * view through a cast to the matching callback interface. WithoutLoading2Observer delivers a
 * combined success flag, while WithLoadingObserver and WithoutLoadingObserver split success and
 * failure into separate hooks; the loading variant is also given a context and, in some methods, a
 * dialog tip. Transport errors reach onAllError, where most methods first report false with a null
 * message and then forward to the view's generic handler. uploadFile is the one multi-step flow:
 * it compresses each picked image, uploads each one separately and reports once every slot has a
 * URL.
 */
package com.syromex.tianmei.ui.main.market.p_v;

import android.content.Context;
import android.text.TextUtils;

import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.explore.SpecialListEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;
import com.syromex.tianmei.ui.main.explore.recommend.entity.BannerEntity;
import com.syromex.tianmei.ui.main.market.body.AddOrderBody;
import com.syromex.tianmei.ui.main.market.body.OrderCommentBody;
import com.syromex.tianmei.ui.main.market.body.SumPriceBody;
import com.syromex.tianmei.ui.main.market.entity.AddOrderEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsCommentEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsDetailEntity;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.ui.main.market.entity.PaymentEntity;
import com.syromex.tianmei.ui.main.market.entity.SumPriceEntity;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * mView and mService come from BasePresenter. mView is typed as BaseView, so the object passed to
 * the constructor must also implement every MarketContract view interface used by the methods
 * called here; otherwise the casts below throw ClassCastException when a response arrives.
 */
public class MarketPresenter extends BasePresenter<BaseView> implements MarketContract.Presenter {
    public MarketPresenter(BaseView iView) {
        super(iView);
    }

    @Override
    public void getMallBanner() {
        // The list requests share one pattern: the view's callback receives the server flag and
        // message, and on a transport error it receives false and null before the generic error
        // handler runs.
        mService.mallBanner().compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<List<BannerEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean isSuccess, ApiMessage<List<BannerEntity>> data) {
                        ((MarketContract.ViewMallBanner) mView).onGetMallBannerCallBack(isSuccess, data);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity error) {
                        ((MarketContract.ViewMallBanner) mView).onGetMallBannerCallBack(false, null);
                        // This runs after the specific callback, so the screen's own handler sees
                        // the failure before the shared BaseView error handling does.
                        mView.onAllError(throwable, error);
                    }
                });
    }

    @Override
    public void mallGroupList() {
        mService.mallGroupList().compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ArrayList<SpecialListEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean isSuccess, ApiMessage<ArrayList<SpecialListEntity>> data) {
                        ((MarketContract.ViewGroupList) mView).onMallGroupListCallBack(isSuccess, data);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity error) {
                        ((MarketContract.ViewGroupList) mView).onMallGroupListCallBack(false, null);
                        mView.onAllError(throwable, error);
                    }
                });
    }

    @Override
    public void goodList(String categoryId, int pageIndex, int pageSize) {
        // The arguments go straight to the service; page numbers and sizes are not checked here.
        mService.goodList(categoryId, pageIndex, pageSize).compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ListPage3<GoodsEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean isSuccess, ApiMessage<ListPage3<GoodsEntity>> data) {
                        ((MarketContract.ViewGoodList) mView).onGoodListCallBack(isSuccess, data);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity error) {
                        ((MarketContract.ViewGoodList) mView).onGoodListCallBack(false, null);
                        mView.onAllError(throwable, error);
                    }
                });
    }

    @Override
    public void recommendGoodList() {
        mService.recommendGoodList().compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<List<GoodsEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean isSuccess, ApiMessage<List<GoodsEntity>> data) {
                        ((MarketContract.ViewRecommendList) mView).onRecommendGoodListCallBack(isSuccess, data);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity error) {
                        ((MarketContract.ViewRecommendList) mView).onRecommendGoodListCallBack(false, null);
                        mView.onAllError(throwable, error);
                    }
                });
    }

    @Override
    public void goodDetail(String id) {
        mService.goodDetail(id).compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<GoodsDetailEntity>() {
                    @Override
                    protected void onRequestCallBack(boolean isSuccess, ApiMessage<GoodsDetailEntity> data) {
                        ((MarketContract.ViewGoodDetail) mView).onGoodDetailCallBack(isSuccess, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        // Unlike the list requests, a transport error here does not call
                        // onGoodDetailCallBack. Only the generic onAllError runs, so the detail
                        // screen learns of the failure through BaseView alone.
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void addOrder(AddOrderBody body) {
        // Uses WithLoadingObserver, which this code gives the view's context and a tip text. A
        // success or a server-side failure forwards the server message, while a transport error
        // passes null.
        mService.addOrder(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<AddOrderEntity>() {

                    @Override
                    protected void onSuccess(ApiMessage<AddOrderEntity> data) {
                        ((MarketContract.ViewAddOrder) mView).onAddOrderCallBack(true, data);
                    }

                    @Override
                    protected void onFail(ApiMessage<AddOrderEntity> data) {
                        ((MarketContract.ViewAddOrder) mView).onAddOrderCallBack(false, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        ((MarketContract.ViewAddOrder) mView).onAddOrderCallBack(false, null);
                        mView.onAllError(e, error);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }

                    @Override
                    protected String setDialogTips() {
                        // The tip text handed to the observer's dialog for the order request.
                        return "支付请求中···";
                    }
                });
    }

    @Override
    public void queryGoodsComments(String id, int pageIndex, int pageSize) {
        // Comments are fetched by goods id, using the same index and size pair as goodList.
        mService.goodsCommentAll(id, pageIndex, pageSize)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<ListPage3<GoodsCommentEntity>>() {
                    @Override
                    protected void onRequestCallBack(boolean isSuccess, ApiMessage<ListPage3<GoodsCommentEntity>> data) {
                        ((MarketContract.ViewGoodsComments) mView).onQueryGoodsCommentsCallBack(isSuccess, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        ((MarketContract.ViewGoodsComments) mView).onQueryGoodsCommentsCallBack(false, null);
                        mView.onAllError(e, error);
                    }
                });

    }

    @Override
    public void sumPrice(SumPriceBody body) {
        mService.sumPrice(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<SumPriceEntity>() {
                    @Override
                    protected void onRequestCallBack(boolean isSuccess, ApiMessage<SumPriceEntity> data) {
                        ((MarketContract.ViewSumPrice) mView).onSumPriceCallBack(isSuccess, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        // As with goodDetail, a transport error skips onSumPriceCallBack and
                        // reaches the view only through onAllError.
                        mView.onAllError(e, error);
                    }
                });
    }

    @Override
    public void uploadFile(ArrayList<AlbumFile> file) {
        final int count = file.size();
        // An empty list skips the dialog and reports success at once with an empty URL array (the
        // else branch).
        if (count > 0) {
            // One dialog covers the whole batch. Each path below dismisses it: all uploads
            // finished, an upload failed, or compression failed.
            LoadingDialog loadingDialog = new LoadingDialog(mView.getRContext());
            loadingDialog.setTips("图片上传中...");
            loadingDialog.show();
            // ready[i] becomes true when file i's upload succeeds, and urls[i] receives its URL.
            // Both arrays are captured by every listener, so they hold the shared state of the
            // batch and keep results in input order whatever order the uploads finish in.
            final boolean[] ready = new boolean[count];
            final String[] urls = new String[count];
            for (int i = 0; i < count; i++) {

                // A copy of the loop index, because anonymous classes can capture only effectively
                // final locals. Each listener then writes to its own slot.
                final int index = i;
                File f = new File(file.get(i).getPath());
                // Luban writes its output to the app cache directory. ignoreBy(200) sets the
                // library's size threshold below which a file is left uncompressed, and the filter
                // drops empty paths.
                Luban.with(IApp.getInstance())
                        .load(f)
                        .ignoreBy(200)
                        .setTargetDir(IApp.getInstance().getCacheDir().getAbsolutePath())
                        .filter(path -> !TextUtils.isEmpty(path))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // The compressed file, not the original pick, is the one uploaded.
                                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                // The name starts as a random UUID so that one remains if encoding
                                // throws. Otherwise it becomes the URL-encoded name of the
                                // compressed file; for example, spaces in the name become plus
                                // signs.
                                String filePathName = UUID.randomUUID().toString();
                                try {
                                    filePathName = URLEncoder.encode(file.getName(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // The multipart field is named "file". The UUID plus .png fallback
                                // applies only when the name is null.
                                MultipartBody.Part part = MultipartBody.Part.createFormData("file", filePathName == null ? UUID.randomUUID().toString() + ".png" : filePathName, fileBody);
                                // Each file gets its own request, so a batch of n images sends n
                                // separate uploads.
                                mService.uploadFileAnother(part)
                                        .compose(mView.bindUntilEvent())
                                        .subscribe(new WithoutLoadingObserver<String>() {

                                            @Override
                                            protected void onSuccess(ApiMessage<String> data) {
                                                // The server returns the stored URL in the message
                                                // field. It is recorded before the completion check
                                                // so that the final scan sees this slot as filled.
                                                ready[index] = true;
                                                urls[index] = data.getMessage();
                                                attemptComplete();
                                            }

                                            @Override
                                            protected void onFail(ApiMessage<String> data) {
                                                // A server-side failure for any one file ends the
                                                // batch from the view's point of view: the dialog
                                                // closes and the callback gets urls as filled so
                                                // far, with null in unfinished slots. Other uploads
                                                // keep running, but the failed slot stays false, so
                                                // the success report cannot follow, and a further
                                                // failure reports again.
                                                loadingDialog.dismiss();
                                                ((MarketContract.ViewUploadFile) mView).onUploadFileCallBack(false, data, urls);
                                            }

                                            @Override
                                            protected void onAllError(Throwable e, ServerErrorEntity error) {
                                                // A transport error is handled like a server
                                                // failure, except that the message is null and the
                                                // generic error handler also runs.
                                                loadingDialog.dismiss();
                                                ((MarketContract.ViewUploadFile) mView).onUploadFileCallBack(false, null, urls);
                                                mView.onAllError(e, error);
                                            }

                                            // Scans every slot. For example, with three files
                                            // finishing in the order 2, 0, 1, ready goes [f,f,t],
                                            // then [t,f,t], then [t,t,t]. Only that last call
                                            // dismisses the dialog and reports success with all
                                            // three URLs in input order.
                                            private void attemptComplete() {
                                                boolean complete = true;
                                                for (boolean x : ready) {
                                                    if (!x) {
                                                        complete = false;
                                                        break;
                                                    }
                                                }
                                                if (complete) {
                                                    loadingDialog.dismiss();
                                                    ((MarketContract.ViewUploadFile) mView).onUploadFileCallBack(true, null, urls);
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A compression error reports failure with an empty array rather
                                // than the partial urls. It does not stop compressions or uploads
                                // already started for other files.
                                loadingDialog.dismiss();
                                ((MarketContract.ViewUploadFile) mView).onUploadFileCallBack(false, null, new String[0]);
                            }
                        }).launch();
            }


        } else {
            ((MarketContract.ViewUploadFile) mView).onUploadFileCallBack(true, null, new String[0]);
        }
    }

    @Override
    public void postOrderComment(String orderId, String comment, List<String> imgPaths) {
        // Gathers the order id, comment text and image paths into one OrderCommentBody, which is
        // posted through the loading observer.
        OrderCommentBody body = new OrderCommentBody();
        body.setOrderId(orderId);
        body.setContent(comment);
        body.setFilesList(imgPaths);
        mService.orderCommentPost(body)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<Object>() {

                    @Override
                    protected void onSuccess(ApiMessage<Object> data) {
                        ((MarketContract.ViewPostOrderComment) mView).onPostOrderCommentCallBack(true, data);
                    }

                    @Override
                    protected void onFail(ApiMessage<Object> data) {
                        ((MarketContract.ViewPostOrderComment) mView).onPostOrderCommentCallBack(false, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        ((MarketContract.ViewPostOrderComment) mView).onPostOrderCommentCallBack(false, null);
                        mView.onAllError(e, error);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }

                    @Override
                    protected String setDialogTips() {
                        // The tip text for the comment submission dialog.
                        return "正在提交...";
                    }
                });
    }

    @Override
    public void getPaymentList() {
        // There is no setDialogTips override here, so the observer's own default tip applies.
        mService.paymentList()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<List<PaymentEntity>>() {

                    @Override
                    protected void onSuccess(ApiMessage<List<PaymentEntity>> data) {
                        ((MarketContract.ViewPayment) mView).onGetPaymentListCallBack(true, data);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<PaymentEntity>> data) {
                        ((MarketContract.ViewPayment) mView).onGetPaymentListCallBack(false, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        // Transport errors bypass onGetPaymentListCallBack, so the payment view
                        // learns of them only through onAllError.
                        mView.onAllError(e, error);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }
                });
    }

    @Override
    public void getCars() {
        // The service call takes a body, but this request sends a plain Object with no fields.
        Object body = new Object();
        mService.getCars(body).compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoadingObserver<List<Car>>() {
                    @Override
                    protected void onSuccess(ApiMessage<List<Car>> data) {
                        ((MarketContract.ViewCarList) mView).onCarsReach(true, data);
                    }

                    @Override
                    protected void onFail(ApiMessage<List<Car>> data) {
                        ((MarketContract.ViewCarList) mView).onCarsReach(false, data);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        mView.onAllError(e, error);
                    }
                });
    }
}
