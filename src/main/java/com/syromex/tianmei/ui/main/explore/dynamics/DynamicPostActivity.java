/*
 * Composes and publishes a circle post made of text, an optional category and up to nine album
 * images. onCreate asks the presenter for categories, and onCategoriesReach appends them after a
 * placeholder entry. The post button checks the text, captures the content and category, and asks
 * the presenter to upload imageFiles. onUploadComplete then sends the post with the returned URLs,
 * and onPostComplete either broadcasts a DynamicPostEvent and closes or restores the button. A
 * flag stored through SpManager, together with live permission checks, decides whether an
 * explanation overlay is shown before camera and storage access is requested.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.Manifest;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.event.DynamicPostEvent;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.helper.ItemDragCallback;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.DynamicPostContract;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.DynamicPostPresenter;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.syromex.tianmei.utils.SpManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.ImageMultipleWrapper;
import com.yanzhenjie.album.api.widget.Widget;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布圈子动态界面
 */
public class DynamicPostActivity extends BaseActivity<DynamicPostContract.Presenter> implements DynamicPostContract.View {

    Spinner spinner;
    EditText input;
    TextView textCount;
    RecyclerView gridImages;
    TextView buttonPost;
    AppCompatTextView tv_permission_introduce;
    FrameLayout fl_permission;
    /**
     * SpManager key for a boolean set to true once a permission request ends with storage
     * readable; the add-image handler resets it to false whenever the camera is still denied.
     */
    private String HAS_REQUESTED_CAMERA_PERMISSION = "hasRequestedCameraPermission";
    private Disposable permissionSubscribe;
    private ArrayAdapter<CategoryTreeListEntity> spinnerAdapter;
    /**
     * Index 0 always holds the "请选择分类" placeholder added in initData, and server categories follow
     * from index 1, so spinner position 0 means no category.
     */
    private List<CategoryTreeListEntity> categories = new ArrayList<>();
    private ImageAdapter imageAdapter;
    /**
     * The same list object is handed to ImageAdapter, used as the album's checked list and sent to
     * requestUpload, so it is changed in place and then the adapter is notified.
     */
    private ArrayList<AlbumFile> imageFiles = new ArrayList<>();
    private CategoryTreeListEntity selectedItem;
    /**
     * Used only as the denominator of the character counter.
     */
    private int maxLength = 500;
    private String content;
    private RxPermissions permissions = new RxPermissions(this);
    private boolean isCameraPermissionGranted;
    /**
     * True when tapping the add tile must show the overlay and run the permission request instead
     * of opening the album directly.
     */
    private boolean needRequestedCameraPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per creation; the results arrive asynchronously in onCategoriesReach.
        mPresenter.getCategories();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_post;
    }

    @Override
    protected void initData() {
        isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
        // A request is needed only when the camera is not granted and the stored flag is not yet
        // true.
        needRequestedCameraPermission = !isCameraPermissionGranted && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);

        // Clearing before adding keeps the placeholder as the single entry at index 0.
        categories.clear();

        CategoryTreeListEntity defaultItem = new CategoryTreeListEntity();
        defaultItem.setCategoryName("请选择分类");
        categories.add(defaultItem);
        // Relies on spinnerAdapter having been created in initUi, so initUi must run before this
        // method.
        spinnerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initUi() {
        super.initUi();

        spinner = findViewById(R.id.spinner);
        input = findViewById(R.id.input);
        textCount = findViewById(R.id.count);
        gridImages = findViewById(R.id.images);
        buttonPost = findViewById(R.id.button_post);
        tv_permission_introduce = findViewById(R.id.tv_permission_introduce);
        fl_permission = findViewById(R.id.fl_permission);
        // The adapter wraps the categories list itself, so later addAll calls only need
        // notifyDataSetChanged; ArrayAdapter labels each entry with its toString.
        spinnerAdapter = new ArrayAdapter<CategoryTreeListEntity>(mContext, android.R.layout.simple_spinner_item, categories);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        gridImages.setNestedScrollingEnabled(false);
        imageAdapter = new ImageAdapter(mContext, imageFiles);
        imageAdapter.setWithAddItem(true);
        imageAdapter.setWithCloseAction(true);
        imageAdapter.setEditMode(true);
        gridImages.setAdapter(imageAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragCallback(imageAdapter));
        itemTouchHelper.attachToRecyclerView(gridImages);
    }

    @Override
    protected void initAction() {
        super.initAction();
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 42 typed characters show "42/500".
                textCount.setText(String.format(Locale.CHINA, "%d/%d", s.length(), maxLength));
            }
        });
        // A null item is the "+" tile, which opens picking; any other item opens a gallery preview
        // at that position.
        imageAdapter.setOnItemClickListener((view, position, item) -> {
            if (item == null) {
                //点击 + 图标
                isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
                if (!isCameraPermissionGranted) {
                    // Resetting the flag while the camera is denied makes the next line yield
                    // true, so each tap without camera access goes through the overlay and request
                    // again.
                    SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
                }
                needRequestedCameraPermission = !isCameraPermissionGranted && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);

                // Missing storage read access forces the request path even when the camera is
                // already granted.
                if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    needRequestedCameraPermission = true;
                }

                if (needRequestedCameraPermission) {
                    fl_permission.setVisibility(View.VISIBLE);
                    tv_permission_introduce.setText("相机权限使用说明：\n" +
                            "用于扫描二维码绑定车辆、拍照申请充电桩、意见反馈、上传头像拍照录制视频等场景 \n" +
                            "读写手机存储权限使用说明：\n" +
                            "用于申请充电桩、发布动态、绑定车辆、识别图片二维码、上传头像读取本地图库以及拍照录视频等场景");
                    // RxPermissions emits true only if all three permissions are granted. The
                    // album opens on that or on storage read alone, and the overlay is hidden in
                    // every outcome.
                    permissionSubscribe = permissions
                            .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                if (aBoolean || permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    // Picking is opened when storage was granted; the camera stays optional.
                                    isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
                                    needRequestedCameraPermission = false;
                                    // Stored as done, but the check at the top of the handler
                                    // clears it again on the next tap if the camera is still
                                    // denied.
                                    SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, true);
                                    launchAlbum();
                                }
                                fl_permission.setVisibility(View.GONE);
                            });
                } else {
                    fl_permission.setVisibility(View.GONE);
                    // Everything needed is already granted, so the album opens without the
                    // overlay.
                    launchAlbum();
                }
            } else {
                //查看
                Album.galleryAlbum(mContext)
                        .checkedList(imageFiles)
                        .currentPosition(position)
                        .widget(Widget.newLightBuilder(mContext)
                                .title(" ")
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                                .build()
                        )
                        .start();
            }
        });
        imageAdapter.setOnCloseClickListener((view, position, item) -> {
            // The instanceof check ignores taps on anything that is not an AlbumFile; remove drops
            // the first matching element.
            if (item instanceof AlbumFile) {
                imageFiles.remove(item);
                imageAdapter.notifyDataSetChanged();
            }
        });
        buttonPost.setOnClickListener(v -> {
            Editable inputText = this.input.getText();
            // Only an empty field is rejected; text made only of spaces has a nonzero length and
            // passes.
            if (inputText.length() == 0) {
                showToast("动态文本不能为空");
                input.requestFocus();
                return;
            }
            content = inputText.toString();
            // Position 0 is the placeholder and gives null; position 2, for example, gives the
            // second server category.
            selectedItem = spinner.getSelectedItemPosition() > 0 ? categories.get(spinner.getSelectedItemPosition()) : null;
            // The button stays disabled until an upload or post failure re-enables it, which
            // blocks duplicate submissions.
            buttonPost.setText(R.string.requesting);
            buttonPost.setClickable(false);
            mPresenter.requestUpload(imageFiles);
        });
    }

    @Override
    protected DynamicPostContract.Presenter getPresenter() {
        return new DynamicPostPresenter(this);
    }

    @Override
    public void onCategoriesReach(boolean isOk, ApiMessage<ArrayList<CategoryTreeListEntity>> apiMessage) {
        if (isOk) {
            ArrayList<CategoryTreeListEntity> results = apiMessage.getResult();
            // A null or empty result leaves only the placeholder in the spinner.
            if (results != null && !results.isEmpty()) {
                categories.addAll(results);
                spinnerAdapter.notifyDataSetChanged();
                // With exactly one category it is preselected at index 1, past the placeholder.
                if (results.size() == 1) {
                    spinner.setSelection(1);
                }
            }
        }
    }

    @Override
    public void onUploadComplete(boolean isOk, ApiMessage<String> apiMessage, String[] urls) {
        if (isOk) {
            String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Uses the content and category captured when the button was clicked, not the current
            // field values.
            mPresenter.requestPost(selectedItem, content, urls, androidID);
        } else {
            showToast("图片上传失败");
            buttonPost.setClickable(true);
            buttonPost.setText(R.string.action_post);
        }
    }

    @Override
    public void onPostComplete(boolean isOk, ApiMessage<Object> apiMessage) {
        if (isOk) {
            // Subscribers on the default bus are notified before the screen finishes.
            EventBus.getDefault().post(new DynamicPostEvent(true));
            finish();
        } else {
            // Shows the server's message and restores the button so the user can retry.
            showToast(apiMessage.getMessage());
            buttonPost.setClickable(true);
            buttonPost.setText(R.string.action_post);
        }
    }

    /**
     * Per-image callbacks are left empty; this screen acts only on the overall result in
     * onUploadComplete.
     */
    @Override
    public void onUploadSingleComplete(boolean b, ApiMessage<String> stringApiMessage, String[] strings, int index) {
    }

    @Override
    public void onUploadSingleFail(boolean b, ApiMessage<String> stringApiMessage, String[] strings, int index) {

    }

    /**
     * Opens multi-select with a limit of 9, pre-checks the current images and offers the camera
     * entry only when camera access was granted.
     */
    private void launchAlbum() {
        ImageMultipleWrapper albumWrapper = Album.image(mContext)
                .multipleChoice()
                .selectCount(9)
                .checkedList(imageFiles)
                .widget(
                        Widget.newLightBuilder(mContext)
                                .title(R.string.title_pic_choose)
                                .statusBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                                .toolBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                                .build()
                );
        albumWrapper.camera(isCameraPermissionGranted).onResult(result -> {
            // The result holds the full final selection, including kept pre-checked images, so it
            // replaces the list instead of being appended.
            imageFiles.clear();
            imageFiles.addAll(result);
            imageAdapter.notifyDataSetChanged();
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending permission callback from touching views or launching the album
        // after the activity is destroyed.
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }
}
