/*
 * Collects an after-sales request for one order: a reason chosen from a list fetched from the
 * server, a problem description of up to 100 characters and up to six images. Submitting takes two
 * steps: the commit button validates the input and uploads the images through MarketPresenter, and
 * onUploadFileCallBack then builds an AfterSalesPostBody with the returned URLs and posts it
 * through OrderPresenter. On success the activity sets result code 101 and finishes, answering the
 * request code 100 used by start(). Camera permission is requested at most once, tracked by a flag
 * kept in SpManager, and whether it is granted decides whether the image picker offers the camera.
 */
package com.syromex.tianmei.ui.main.my.act.order.after_sales;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.dialog.ListDialogFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.helper.ItemDragCallback;
import com.syromex.tianmei.ui.main.market.p_v.MarketContract;
import com.syromex.tianmei.ui.main.market.p_v.MarketPresenter;
import com.syromex.tianmei.ui.main.my.contract.OrderContract;
import com.syromex.tianmei.ui.main.my.entity.AfterReasonEntity;
import com.syromex.tianmei.ui.main.my.entity.AfterSalesPostBody;
import com.syromex.tianmei.ui.main.my.presenter.OrderPresenter;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.popup.ListPopupWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.util.SimpleAnimationUtils;

public class AfterSalesPostActivity extends BaseActivity<OrderPresenter> implements OrderContract.ViewSalesPost, OrderContract.ViewReasonList, MarketContract.ViewUploadFile {
    Toolbar mToolbar;
    TextView mTvSalesReason;
    AppCompatEditText mEtProblem;
    RecyclerView mImages;
    TextView mCommit;

    /**
     * Preference key recording that the permission request was already shown; once it is set,
     * later visits skip the request and use whatever grant state the system reports.
     */
    private String HAS_REQUESTED_CAMERA_PERMISSION = "hasRequestedCameraPermission";
    private ImageAdapter imageAdapter;
    private ArrayList<AlbumFile> imageFiles = new ArrayList<>();
    private RxPermissions permissions = new RxPermissions(this);
    private boolean needRequestedCameraPermission, isCameraPermissionGranted;
    private Disposable permissionSubscribe;

    private List<ListDialogFragment.ListEntity> typeList = new ArrayList<>();
    private ListPopupWindow mListPopup;

    private String orderId;
    /**
     * applyType and num default to 0 when the extras are missing, and the commit button refuses to
     * submit while either is 0.
     */
    private int applyType, num;
    private String typeId;

    private MarketPresenter mMarketPresenter;

    public static void start(FragmentActivity activity, String orderId, int applyType, int num) {
        Intent intent = new Intent(activity, AfterSalesPostActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("applyType", applyType);
        intent.putExtra("num", num);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected OrderPresenter getPresenter() {
        // Creates the second presenter here as a side effect, because mMarketPresenter is needed
        // only for the image upload that precedes the post.
        mMarketPresenter = new MarketPresenter(this);
        return new OrderPresenter(this);
    }

    @Override
    protected void initParam() {
        super.initParam();
        orderId = getIntent().getStringExtra("orderId");
        applyType = getIntent().getIntExtra("applyType", 0);
        num = getIntent().getIntExtra("num", 0);

        isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
        // Not granted with the flag unset gives true; already granted gives false; not granted but
        // asked before also gives false, so the picker then opens without the camera.
        needRequestedCameraPermission = !isCameraPermissionGranted && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolbar = findViewById(R.id.toolBar);
        mTvSalesReason = findViewById(R.id.tv_salesReason);
        mEtProblem = findViewById(R.id.et_problem);
        mImages = findViewById(R.id.images);
        mCommit = findViewById(R.id.commit);

        mImages.setNestedScrollingEnabled(false);
        imageAdapter = new ImageAdapter(mContext, imageFiles);
        // The six-image limit matches selectCount(6) in launchAlbum.
        imageAdapter.setLimit(6);
        imageAdapter.setWithAddItem(true);
        imageAdapter.setWithCloseAction(true);
        imageAdapter.setEditMode(true);
        mImages.setAdapter(imageAdapter);

        mEtProblem.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });

        // Drag gestures on the image grid are handled by ItemDragCallback, which is bound to
        // imageAdapter.
        ItemDragCallback callback = new ItemDragCallback(imageAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mImages);
    }

    @Override
    protected void initData() {
        mPresenter.getAfterReasonList();
    }

    @Override
    protected void initAction() {
        super.initAction();

        mTvSalesReason.setOnClickListener(v -> {
            // An empty list only triggers a new fetch; the reply does not open the popup, so the
            // user has to tap again once the reasons have arrived.
            if (typeList.isEmpty()) mPresenter.getAfterReasonList();
            else launchListDialog();
        });

        mCommit.setOnClickListener(v -> {

            if (!NetUtil.isNetworkConnected(mContext)) {
                showToast("网络异常");
                return;
            }

            // Checks run in order: network, then the order data from the Intent, then the chosen
            // reason, and each failure shows its own toast and stops.
            if (TextUtils.isEmpty(orderId) || applyType == 0 || num == 0) {
                showToast("订单异常");
                return;
            }

            if (TextUtils.isEmpty(typeId)) {
                showToast("请选择申请原因");
                return;
            }

            // Nothing is posted here; the request is sent only from onUploadFileCallBack once the
            // upload reports success.
            mMarketPresenter.uploadFile(imageFiles);

        });

        imageAdapter.setOnItemClickListener((view, position, entity) -> {

            // A null entity opens the picker to add images, while an existing image opens a
            // full-screen preview of the current selection starting at the tapped position.
            if (entity == null) {
                if (needRequestedCameraPermission) {
                    // RxPermissions emits one combined boolean for the three permissions, which
                    // becomes the camera flag passed to the picker.
                    permissionSubscribe = permissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                isCameraPermissionGranted = granted;
                                needRequestedCameraPermission = false;
                                // The flag is saved whether or not access was granted, so a
                                // refusal is not asked again on later visits.
                                SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, true);
                                launchAlbum();
                            });
                } else {
                    launchAlbum();
                }
            } else {
                Album.galleryAlbum(mContext)
                        .widget(Widget.newLightBuilder(mContext)
                                .title(" ")
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                .build())
                        .checkedList(imageFiles)
                        .currentPosition(position)
                        .start();
            }

        });

        imageAdapter.setOnCloseClickListener((view, position, entity) -> {
            if (entity instanceof AlbumFile) {
                // Removes the image from imageFiles, the list the adapter was built with, and
                // redraws the grid.
                imageFiles.remove(entity);
                imageAdapter.notifyDataSetChanged();
            }
        });

    }

    private void launchListDialog() {
        // The popup and its listener are created once and reused on later taps.
        if (mListPopup == null) {
            mListPopup = new ListPopupWindow(mContext);
            mListPopup.addOnItemClickListener(new ListDialogFragment.ActionsListener() {
                @Override
                public void onItemClick(int position, ListDialogFragment.ListEntity entity) {
                    typeId = entity.getId();
                    mTvSalesReason.setText(entity.getText());
                    cancel(entity);
                }

                @Override
                public void cancel(ListDialogFragment.ListEntity entity) {
                    mListPopup.dismiss(true);
                }
            });
        }

        // The data is set again on every show, so a reason list refreshed after the first show
        // appears too.
        mListPopup.setDataList(typeList);
        mListPopup.setOverlayStatusbar(false);
        mListPopup.setShowAnimation(SimpleAnimationUtils.getTranslateVerticalAnimation(-1f, 0f, 200));
        mListPopup.setDismissAnimation(SimpleAnimationUtils.getTranslateVerticalAnimation(0f, -1f, 200));
        // The isShowing check stops repeated taps from showing the popup a second time.
        if (mListPopup != null && !mListPopup.isShowing()) {
            mListPopup.showPopupWindow();
        }
    }

    private void launchAlbum() {
        Album.album(mContext)
                .multipleChoice()
                .selectCount(6)
                .checkedList(imageFiles)
                .widget(Widget.newLightBuilder(mContext)
                        .title(R.string.title_pic_choose)
                        .statusBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                        .build())
                .camera(isCameraPermissionGranted)
                .onResult(result -> {
                    // The picker starts with imageFiles already checked and returns the whole
                    // selection, so the list is replaced rather than appended.
                    this.imageFiles.clear();
                    this.imageFiles.addAll(result);
                    this.imageAdapter.notifyDataSetChanged();
                })
                .start();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sales_post;
    }

    @Override
    public void onAfterReasonListCallBack(boolean isSuccess, ApiMessage<List<AfterReasonEntity>> result) {
        if (isSuccess && result != null) {
            // Each reply replaces the list, so overlapping fetches do not add duplicates.
            if (result.getResult() != null) {
                typeList.clear();
                typeList.addAll(result.getResult());
            }
        }
    }

    @Override
    public void onUploadFileCallBack(boolean isSuccess, ApiMessage<String> apiMessages, String[] urls) {
        if (isSuccess) {
            AfterSalesPostBody body = new AfterSalesPostBody();
            body.setOrderId(orderId);
            body.setNum(num);
            body.setAfterReason(typeId);
            body.setType(applyType);
            // A null editable becomes an empty remark; otherwise the text is sent trimmed.
            body.setRemarks(mEtProblem.getText() == null ? "" : mEtProblem.getText().toString().trim());
            // The URLs returned by the upload become the request's file list.
            body.setFilesList(Arrays.asList(urls));
            mPresenter.postAfterSales(body);
        } else {
            showToast("上传失败");
        }
    }

    @Override
    public void onPostAfterSalesCallBack(boolean isSuccess, ApiMessage<Object> result) {
        // The server's message is shown for both success and failure.
        if (result != null) showToast(result.getMessage());
        if (isSuccess) {
            // Result code 101 tells the caller, which started this screen with request code 100,
            // that the request was accepted.
            setResult(101);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing a pending permission subscription keeps its callback from saving the flag and
        // opening the picker after the activity is destroyed.
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
        super.onDestroy();
    }

}
