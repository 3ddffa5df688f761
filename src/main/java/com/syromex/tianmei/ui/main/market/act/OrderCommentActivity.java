/*
 * Lets the user write a text review with up to six photos for the order passed in through start,
 * then submits it in two steps. initParam reads the order and decides whether a permission prompt
 * is still due, inject fills the goods summary from that order, and the grid's add slot opens a
 * picker whose result replaces imageFiles. Commit validates the input and uploads the images
 * through the presenter. onUploadFileCallBack then posts the comment with the returned file ids,
 * and a successful post sets result 102 and closes the screen.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.helper.ItemDragCallback;
import com.syromex.tianmei.ui.main.market.p_v.MarketContract;
import com.syromex.tianmei.ui.main.market.p_v.MarketPresenter;
import com.syromex.tianmei.ui.main.my.entity.OrderEntity;
import com.syromex.tianmei.utils.SpManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class OrderCommentActivity extends BaseActivity<MarketPresenter> implements MarketContract.ViewUploadFile, MarketContract.ViewPostOrderComment {

    /**
     * Preference key recording that the permission prompt has been shown once, so later visits do
     * not ask again.
     */
    private String HAS_REQUESTED_CAMERA_PERMISSION = "hasRequestedCameraPermission";

    AppCompatImageView mIvPic;
    TextView mTvTitle;
    TextView mTvBelong;
    TextView mTvCount;
    TextView mTvGoodsStyle;
    TextView mTvPrice;
    AppCompatEditText mEtContent;
    RecyclerView mImages;
    TextView mActionCommit;

    /**
     * True only when the camera is not granted and the prompt has never been shown; it is cleared
     * after the first request.
     */
    private boolean needRequestedCameraPermission;
    /**
     * Passed to the album picker to turn its camera entry on or off.
     */
    private boolean isCameraPermissionGranted;

    private ImageAdapter imageAdapter;
    private ArrayList<AlbumFile> imageFiles = new ArrayList<>();
    private RxPermissions permissions = new RxPermissions(this);
    private Disposable permissionSubscribe;
    private OrderEntity mEntity;
    private String orderId;
    /**
     * Holds the validated text between the upload call and its asynchronous callback, where the
     * text is posted.
     */
    private String mContent;

    /**
     * Uses request code 100 so the caller can pick up the 102 result code set after a successful
     * post.
     */
    public static void start(FragmentActivity fragmentActivity, OrderEntity orderEntity) {
        Intent intent = new Intent(fragmentActivity, OrderCommentActivity.class);
        intent.putExtra("data", orderEntity);
        fragmentActivity.startActivityForResult(intent, 100);
    }

    @Override
    protected MarketPresenter getPresenter() {
        return new MarketPresenter(this);
    }

    @Override
    protected void initParam() {
        super.initParam();

        if (getIntent() != null) {
            mEntity = (OrderEntity) getIntent().getSerializableExtra("data");
        }

        // Example: with the camera denied and the key never stored, needRequestedCameraPermission
        // is true; once the key is stored it stays false even if the camera is still denied, and
        // the picker then opens without a camera.
        isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
        needRequestedCameraPermission = !isCameraPermissionGranted && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_comment;
    }

    @Override
    protected void initUi() {
        super.initUi();

        mIvPic = findViewById(R.id.iv_pic);
        mTvTitle = findViewById(R.id.tv_title);
        mTvBelong = findViewById(R.id.tv_belong);
        mTvCount = findViewById(R.id.tv_count);
        mTvPrice = findViewById(R.id.tv_price);
        mTvGoodsStyle = findViewById(R.id.tv_goodsStyle);
        mEtContent = findViewById(R.id.et_content);
        mImages = findViewById(R.id.images);
        mActionCommit = findViewById(R.id.commit);

        mTvPrice.setTextColor(getResources().getColor(R.color.tm_00b8d1));

        mImages.setNestedScrollingEnabled(false);
        imageAdapter = new ImageAdapter(mContext, imageFiles);
        // Matches selectCount(6) in launchAlbum so the grid and the picker share the same cap.
        imageAdapter.setLimit(6);
        imageAdapter.setWithAddItem(true);
        imageAdapter.setWithCloseAction(true);
        imageAdapter.setEditMode(true);
        mImages.setAdapter(imageAdapter);

        // Caps the review at 100 characters.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        ItemTouchHelper.Callback callback = new ItemDragCallback(imageAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mImages);
    }

    @Override
    protected void initData() {
        inject();
    }

    private void inject() {
        // With no order passed, orderId becomes empty, which the commit check later rejects.
        orderId = mEntity == null ? "" : mEntity.getId();

        Glide.with(mContext)
                .load(mEntity == null?"": mEntity.getGoodsPicUrl())
                .placeholder(R.mipmap.icon_image_holder)
                .into(mIvPic);
        // A count of 3 renders as x3; a missing order shows x0.
        mTvCount.setText(String.format(Locale.CHINA, "x%d", mEntity == null ? 0 : mEntity.getCount()));
        mTvGoodsStyle.setText(mEntity == null ? "" : mEntity.getStyleName());
        mTvPrice.setText(mEntity == null ? "" : mEntity.getShowPrice());
        // The title is parsed as HTML, so markup in it is rendered rather than shown literally.
        mTvTitle.setText(mEntity == null ? "" : Html.fromHtml(mEntity.getTitle()));
        // INVISIBLE keeps the tag's space in the layout, so the row does not shift when the tag is
        // hidden.
        mTvBelong.setVisibility(mEntity == null|| !mEntity.isShowBelongTag() ? View.INVISIBLE : View.VISIBLE);
        if (mEntity != null && mEntity.isShowBelongTag()) {
            mTvBelong.setText(mEntity.getBelongText());
            mTvBelong.setTextColor(getResources().getColor(mEntity.getBelongTextColor()));
            mTvBelong.setBackgroundResource(mEntity.getBelongBgDrawable());
        }
    }

    @Override
    protected void initAction() {
        super.initAction();

        // A null item is the add slot; any other item is an existing image, which opens a preview
        // gallery at that position.
        imageAdapter.setOnItemClickListener((v, position, item) -> {
            if (item == null) {
                if (needRequestedCameraPermission) {
                    // RxPermissions emits one boolean that is true only if all three permissions
                    // are granted; the flag and the stored key are set either way, so the prompt
                    // runs at most once.
                    permissionSubscribe = permissions.request(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                isCameraPermissionGranted = granted;
                                needRequestedCameraPermission = false;
                                SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, true);
                                launchAlbum();
                            });
                } else {
                    launchAlbum();
                }
            } else {
                Album.galleryAlbum(mContext)
                        .widget(
                                Widget.newLightBuilder(mContext)
                                        .title(" ")
                                        .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                        .build()
                        )
                        .checkedList(imageFiles)
                        .currentPosition(position)
                        .start();
            }
        });
        imageAdapter.setOnCloseClickListener((v, position, item) -> {
            // The add slot carries no AlbumFile, so only real images are removed.
            if (item instanceof AlbumFile) {
                imageFiles.remove(item);
                imageAdapter.notifyDataSetChanged();
            }
        });

        mActionCommit.setOnClickListener(v -> {
            // The order check runs before the text check, so a missing order is reported even when
            // the text is empty.
            String content = mEtContent.getText() == null ? "未知" : mEtContent.getText().toString().trim();
            if (TextUtils.isEmpty(orderId)) {
                showToast("订单异常");
                return;
            }
            if (TextUtils.isEmpty(content)) {
                showToast("请写下你的评价~");
                return;
            }
            mContent = content;
            // Images are uploaded first; the comment itself is posted from onUploadFileCallBack
            // once the file ids come back.
            mPresenter.uploadFile(imageFiles);
        });
    }

    private void launchAlbum() {
        Album.album(mContext)
                .multipleChoice()
                .selectCount(6)
                .checkedList(imageFiles)
                .widget(
                        Widget.newLightBuilder(mContext)
                                .title(R.string.title_pic_choose)
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                                .build()
                )
                .camera(isCameraPermissionGranted)
                .onResult(result -> {
                    imageFiles.clear();
                    imageFiles.addAll(result);
                    imageAdapter.notifyDataSetChanged();
                })
                .start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes a pending permission request so its callback cannot open the picker after the
        // screen is destroyed.
        if (null != permissionSubscribe && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }

    @Override
    public void onUploadFileCallBack(boolean isOk, ApiMessage<String> data, String[] ids) {
        if (isOk) {
            // The ids from the upload become the comment's image list, paired with the text saved
            // at commit.
            mPresenter.postOrderComment(orderId, mContent, Arrays.asList(ids));
        } else showToast("提交失败");
    }

    @Override
    public void onPostOrderCommentCallBack(boolean isOk, ApiMessage<Object> data) {
        // The server message is shown on success and on failure whenever a response body exists.
        if (data != null) showToast(data.getMessage());
        if (isOk) {
            setResult(102);
            finish();
        }
    }
}
