/*
 * Runs a feedback form where the user enters text, a contact name and an 11-digit phone number,
 * can pick a feedback type, and attaches up to six pictures. FeedbackPresenter loads the type list
 * and submits the form, while DynamicPostPresenter uploads single pictures and a zipped log.
 * launchAlbum replaces imageFiles and resets urlsList to one empty slot per picture.
 * uploadSingleFile then gives each upload a request number, and the single-upload callbacks use it
 * to write a URL or "fail" into the picture's slot. commit refuses to send until every slot is
 * filled, and the submit callback shows a thank-you dialog that can open the new feedback's detail
 * screen.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.dialog.HintDialogFragment;
import com.syromex.tianmei.dialog.ListDialogFragment;
import com.syromex.tianmei.log.LogData;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.ImageFeedBackAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.helper.ItemDragFeedbackCallback;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.DynamicPostContract;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.DynamicPostPresenter;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.syromex.tianmei.ui.main.my.contract.FeedbackContract;
import com.syromex.tianmei.ui.main.my.entity.FeedbackSendSuccessBean;
import com.syromex.tianmei.ui.main.my.entity.FeedbackTypeListEntity;
import com.syromex.tianmei.ui.main.my.presenter.FeedbackPresenter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.T;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.Toolbar;
import com.permissionx.guolindev.PermissionX;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements both view contracts so one screen receives the form results from FeedbackPresenter
 * and the upload results from DynamicPostPresenter; the post and category callbacks of the second
 * contract have empty bodies here.
 */
public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements FeedbackContract.View, DynamicPostContract.View, View.OnClickListener {

    AppCompatEditText mEtContent;
    View typeParent;
    private DynamicPostPresenter mUploadPresenter;
    private String mContent;
    private String mContact;
    TextView mTvTextCount;
    TextView commit;
    AppCompatEditText mEtContact;
    RecyclerView mImages;
    Toolbar toolbar;
    View actionHistory;
    TextView mTvTypeText;

    AppCompatEditText et_contact_number;
    TextView image_num;

    private boolean isMine;
    private String typeId;
    private String phone;
    private ImageFeedBackAdapter imageAdapter;
    private ArrayList<AlbumFile> imageFiles = new ArrayList<>();
    private RxPermissions permissions = new RxPermissions(this);//权限请求框架
    private Disposable permissionSubscribe;
    private String versionCode;
    /**
     * Built from the OS release string, for example release "13" gives "Android 13"; it is sent
     * with every submission.
     */
    private String phoneVersion = "Android" + " " + android.os.Build.VERSION.RELEASE;
    private String phoneModel = Build.MODEL;
    /**
     * Stays empty unless a log zip upload succeeds; it is sent with every submission and is
     * cleared when a type other than "App问题" is picked.
     */
    private String logFileUrl = "";
    /**
     * Upload results, kept index-aligned with imageFiles: null while a picture is still uploading,
     * a URL once done, and "fail" for oversize or failed uploads. A removed picture's slot is
     * dropped together with it.
     */
    private String[] urlsList;
    /**
     * The picture of each single upload, at the request number that its callback brings back, so
     * a late result still finds its picture after an earlier one was removed.
     */
    private final List<AlbumFile> uploadingFiles = new ArrayList<>();
    /**
     * Used only as a counter in commit, one entry per slot that already holds a non-empty value.
     */
    private List<String> listPath = new ArrayList<>();
    private String titlename;
    private FeedbackActivity feedbackActivity;
    private List<ListDialogFragment.ListEntity> typeList = new ArrayList<>();
    private ListDialogFragment mListDialog;
    private boolean isUploadComplete = true;
    FrameLayout fl_permission;
    AppCompatTextView tv_permission_introduce;
    private boolean isCameraPermissionGranted;
    private boolean needRequestedCameraPermission;
    /**
     * Preference key that records whether the camera and storage permission request has already
     * run through its success branch.
     */
    private String HAS_REQUESTED_CAMERA_PERMISSION = "hasRequestedCameraPermission";
    private HintDialogFragment hintDialogFragment;
    private CommonDialogFragment hintDialog;
    private boolean needUploadLog = false;
    /**
     * Id of the newly created feedback from the submit response; when present, the thank-you
     * dialog opens its detail screen.
     */
    private String detailid;

    @Override
    protected FeedbackPresenter getPresenter() {
        // Creates the upload presenter as a side effect of building the main presenter, so it
        // exists before any upload or log zip request.
        mUploadPresenter = new DynamicPostPresenter(this);
        return new FeedbackPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faceback;
    }

    @Override
    protected void initParam() {
        super.initParam();
        try {
            // Stores the package's versionName string; if the lookup fails the field stays null
            // and is sent as null.
            versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The "mine" extra decides whether the type row is shown, whether source code 1 or 2 is
        // submitted, and it is passed on to the history screen.
        isMine = getIntent().getBooleanExtra("mine", false);
        titlename = getIntent().getStringExtra("titlename");
    }

    @Override
    protected void initUi() {
        super.initUi();
        typeParent = findViewById(R.id.rl_type);
        typeParent.setOnClickListener(this);
        mTvTypeText = findViewById(R.id.tv_type);
        mTvTextCount = findViewById(R.id.tv_textCount);
        mEtContent = findViewById(R.id.et_content);
        commit = findViewById(R.id.commit);
        commit.setOnClickListener(this);
        mEtContact = findViewById(R.id.et_contact);
        mImages = findViewById(R.id.images);
        toolbar = findViewById(R.id.toolbar);

        actionHistory = findViewById(R.id.action_history);
        et_contact_number = findViewById(R.id.et_contact_number);
        image_num = findViewById(R.id.image_num);

        typeParent.setVisibility(isMine ? View.VISIBLE : View.GONE);

        tv_permission_introduce = findViewById(R.id.tv_permission_introduce);
        fl_permission = findViewById(R.id.fl_permission);
        mImages.setNestedScrollingEnabled(false);
        feedbackActivity = this;
        imageAdapter = new ImageFeedBackAdapter(mContext, imageFiles,feedbackActivity);
        // The limit of 6 matches the album's selectCount(6) and the "n/6" counter text.
        imageAdapter.setLimit(6);
        imageAdapter.setWithAddItem(true);
        imageAdapter.setWithCloseAction(true);
        imageAdapter.setEditMode(true);
        mImages.setAdapter(imageAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragFeedbackCallback(imageAdapter));
        itemTouchHelper.attachToRecyclerView(mImages);
    }

    @Override
    protected void initData() {
        phone = SpManager.getInstance().getString("LOGIN_PHONE", "");
        // Clearing the flag whenever the camera is not granted makes needRequestedCameraPermission
        // equal to "camera not granted": when denied the flag is false, so the value is true &&
        // true = true, and when granted it is false.
        isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
        if (!isCameraPermissionGranted) {
            SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
        }
        needRequestedCameraPermission = !(isCameraPermissionGranted) && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
        // The type list is fetched up front; a tap on the type row refetches it if it is still
        // empty.
        mPresenter.getFeedbackTypeList();
        hintDialogFragment = HintDialogFragment.newInstance();
        hintDialog = CommonDialogFragment.newInstance();
        et_contact_number.setText(phone);
        // The toolbar title is replaced only when the extra equals this exact title; otherwise the
        // layout's title stays.
        if (titlename != null && titlename.equals("总经理会客厅")) {
            toolbar.setTitle(titlename);
        }

        // The toolbar back arrow shows the same exit confirmation as the system back key; only the
        // positive button finishes the activity.
        toolbar.setActionBackListener(v -> {
            hintDialogFragment.setPositiveText("确定");
            hintDialogFragment.setNegativeText("暂不");
            HintDialogFragment.Data data = new HintDialogFragment.Data();
            data.setTitle("提示");
            data.setContent("退出当前页面，数据将被清空，确定想要退出吗？");
            hintDialogFragment.setOnPositiveListener((clickedData -> {
                finish();
                hintDialogFragment.dismiss();
            }));
            hintDialogFragment.setOnNegativeListener(clickedData -> {
                hintDialogFragment.dismiss();
            });
            hintDialogFragment.show(getSupportFragmentManager(), "hint", data);
        });
    }

    /**
     * Does not call super, so the activity closes only through the dialog's positive button.
     */
    @Override
    public void onBackPressed() {
        hintDialogFragment.setPositiveText("确定");
        hintDialogFragment.setNegativeText("暂不");
        HintDialogFragment.Data data = new HintDialogFragment.Data();
        data.setTitle("提示");
        data.setContent("退出当前页面，数据将被清空，确定想要退出吗？");
        hintDialogFragment.setOnPositiveListener((clickedData -> {
            finish();
            hintDialogFragment.dismiss();
        }));
        hintDialogFragment.setOnNegativeListener(clickedData -> {
            hintDialogFragment.dismiss();
        });
        hintDialogFragment.show(getSupportFragmentManager(), "hint", data);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length over 1000, for example 12 characters gives "12/1000";
                // this listener only displays the count and does not cap the text.
                mTvTextCount.setText(String.format(Locale.CHINA, "%d/%d", editable.length(), 1000));
            }
        });
        mEtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Stops the scrolling parent from taking the gesture so the multi-line field can
                // scroll its own text; the block is lifted again on ACTION_UP.
                view .getParent().requestDisallowInterceptTouchEvent(true);
                // While the finger moves the field is made unfocusable so scrolling does not focus
                // it, and on lift both focus flags are restored. Returning false lets the EditText
                // still handle the event.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        mEtContent.setFocusable(true);
                        mEtContent.setFocusableInTouchMode(true);
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mEtContent.setFocusable(false);
                        break;
                }
                return false;
            }
        });
        imageAdapter.setOnItemClickListener((view, position, data) -> {
            // 实现拍照界面
            if (data == null) {
                isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
                if (!isCameraPermissionGranted) {
                    SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
                }
                needRequestedCameraPermission = !(isCameraPermissionGranted) && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
                // Missing storage permission also forces the overlay and the request, even when
                // the camera is already granted.
                if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE))
                    needRequestedCameraPermission = true;
                if (needRequestedCameraPermission) {
                    fl_permission.setVisibility(View.VISIBLE);
                    tv_permission_introduce.setText("相机权限使用说明：\n用于扫描二维码绑定车辆、拍照申请充电桩、意见反馈、上传头像拍照录制视频等场景 \n读写手机存储权限使用说明：\n用于申请充电桩、发布动态、绑定车辆、识别图片二维码、上传头像读取本地图库以及拍照录视频等场景");
                    // The RxPermissions request emits a single boolean that is true only when all
                    // three permissions are granted, so storage is checked again to allow the
                    // album without the camera.
                    permissionSubscribe = permissions
                            .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(success -> {
                                // The album opens when storage was granted; the camera stays
                                // optional. The overlay is hidden in both cases.
                                if (success || permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
                                    needRequestedCameraPermission = false;
                                    SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, true);
                                    launchAlbum();
                                }
                                fl_permission.setVisibility(View.GONE);
                            });
                } else {
                    fl_permission.setVisibility(View.GONE);
                    launchAlbum();
                }
            } else {//放大图片查看
                // Any path containing ".mp4" is treated as a video and played; everything else
                // opens the gallery preview at the tapped position.
                if (imageFiles.get(position).getPath() != null && imageFiles.get(position).getPath().contains(".mp4")) {
                    Intent intent = new Intent(this, VideoPlayActivity.class);
                    intent.putExtra("videourl",imageFiles.get(position).getPath());
                    startActivity(intent);
                } else {
                    Widget widget = Widget.newLightBuilder(mContext)
                            .title(" ")
                            .statusBarColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark))
                            .toolBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
                            .build();

                    Album.galleryAlbum(mContext)
                            .widget(widget)
                            .checkedList(imageFiles)
                            .currentPosition(position)
                            .start();
                }
            }
        });
        imageAdapter.setOnCloseClickListener((view, position, data) -> {
            // Removes the picture by identity and its slot by position. For example, slots [u0,
            // null, fail] with position 1 removed become [u0, fail].
            if (data instanceof AlbumFile) {
                imageFiles.remove(data);
                // Drops the slot so urlsList stays index-aligned with imageFiles.
                List<String> urls = new ArrayList<>(Arrays.asList(urlsList));
                urls.remove((int) position);
                urlsList = urls.toArray(new String[0]);
                image_num.setText(imageFiles.size()+"/6");
                imageAdapter.notifyDataSetChanged();
            }
        });

        // Opens the history list and passes the same "mine" flag on.
        actionHistory.setOnClickListener(v -> startActivity(new Intent(mContext, FeedbackHistoryActivity.class).putExtra("mine", isMine)));
    }

    /**
     * Opens multi-select with the current pictures pre-checked and the camera tile shown only when
     * the camera is granted. The result replaces the whole selection, so re-selected pictures get
     * fresh null slots and must upload again.
     */
    private void launchAlbum() {
        Album.album(mContext).multipleChoice()
                .selectCount(6)
                .checkedList(imageFiles)
                .widget(Widget
                        .newLightBuilder(mContext)
                        .title(R.string.title_pic_choose)
                        .statusBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                        .build())
                .camera(isCameraPermissionGranted)
                .onResult(list -> {
                    imageFiles.clear();
                    urlsList = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        // Bucket name and latitude serve as status markers: wait/100 here, then
                        // success/300 or fail/400 in the upload callbacks.
                        list.get(i).setBucketName("wait");
                        list.get(i).setLatitude(100f);
                        long size = list.get(i).getSize();
                        // Integer division truncates, so a file is marked only from 21 MiB upward.
                        // For example, 25,000,000 bytes / 1,048,576 = 23 > 20 is marked, while
                        // 21,900,000 bytes gives 20 and is not.
                        if (size / (1024*1024) > 20) {
                            list.get(i).setBucketName("longsize");
                            // An oversize picture's slot is filled with "fail" at once, so it does
                            // not block commit.
                            urlsList[i] = "fail";
                        }
                        Log.e(toString(),"size: "+size);
                    }
                    imageFiles.addAll(list);
                    image_num.setText(imageFiles.size()+"/6");
                    imageAdapter.notifyDataSetChanged();
                })
                .start();
    }

    /**
     * The dialog is created once and reused. Picking "App问题" starts the log zip upload, and any
     * other type clears a log URL already obtained.
     */
    private void launchListDialog() {
        if (mListDialog == null) {
            mListDialog = ListDialogFragment.newInstance();
            mListDialog.setActionListener(new ListDialogFragment.ActionsListener() {
                @Override
                public void onItemClick(int position, ListDialogFragment.ListEntity entity) {
                    typeId = entity.getId();
                    mTvTypeText.setText("" + entity.getText());
                    cancel(entity);
                    if (entity.getText() != null && entity.getText().equals("App问题")){
                        needUploadLog = true;
                        uploadZipFile();
                    } else {
                        logFileUrl = "";
                    }
                }

                @Override
                public void cancel(ListDialogFragment.ListEntity entity) {
                    mListDialog.dismiss();
                }
            });
        }
        mListDialog.show(getSupportFragmentManager(), "list", typeList);
    }

    /**
     * Asks for storage access through PermissionX, then zips the log directory on a new thread and
     * hands the file to the upload presenter. The result arrives in onUploadComplete; if
     * permission is denied or zipping fails, nothing is uploaded and logFileUrl keeps its value.
     */
    private void uploadZipFile(){
        PermissionX.init(FeedbackActivity.this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        new Thread(() -> {
                            File zipFile = null;
                            try {
                                zipFile = LogData.getInstance().getFileHelper().zipDir();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (zipFile != null && zipFile.exists()) {
                                mUploadPresenter.requestZipUpload(zipFile);
                            }
                        }).start();
                    }
                });
    }

    /**
     * Checks in order: content, contact name, then a non-empty phone of exactly 11 characters,
     * each failure showing a toast and returning before anything is sent.
     */
    private void commit() {
        String content = mEtContent.getText().toString().trim();
        String contact = mEtContact.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入反馈信息");
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            showToast("请输入联系人姓名");
            return;
        }
        if (TextUtils.isEmpty(et_contact_number.getText().toString().trim())) {
            showToast("请输入联系人电话");
            return;
        }else if (11 != et_contact_number.getText().toString().trim().length()) {
            showToast("请填写正确的联系电话");
            return;
        }
        if (urlsList != null) {
            listPath.clear();
            // Counts filled slots, where "fail" counts as filled. For example, three pictures with
            // [u0, null, fail] give 2 != 3 and wait, while [u0, u1, fail] give 3 and continue.
            for (int i = 0; i < urlsList.length; i++) {
                if (urlsList[i] != null && !urlsList[i].equals("")){
                    listPath.add("1");
                }
            } if (listPath.size() != imageFiles.size()) {
                showToastCenter("请稍等，图片上传中");
                return;
            }
            // Failed slots become empty strings before joining, so [u0, u1, fail] is sent as u0,
            // u1 and "" in that order; the change to urlsList is permanent.
            for (int i = 0; i < urlsList.length; i++) {
                if (urlsList[i] != null && urlsList[i].equals("fail")){
                    urlsList[i] = "";
                }
            }
            String s = Utils.joinToString(Arrays.asList(urlsList));
            Log.e(this.toString(),s);
        }
        mContent = content;
        mContact = contact;
        // Blocks repeated taps while the request is in flight; only onAllError makes the button
        // clickable again.
        commit.setClickable(false);
        if (urlsList != null ) {
            // typeId is still null when the type row is hidden or no type was picked, and it is
            // passed as is.
            mPresenter.addFeedback(mContent, Utils.joinToString(Arrays.asList(urlsList)), et_contact_number.getText().toString().trim(), typeId, isMine ? 1 : 2, phoneVersion, versionCode, phoneModel, logFileUrl, mContact);
        } else {
            mPresenter.addFeedback(mContent, "", et_contact_number.getText().toString().trim(), typeId, isMine ? 1 : 2, phoneVersion, versionCode, phoneModel, logFileUrl, mContact);
        }
    }

    @Override
    public void onPostComplete(boolean success, ApiMessage<Object> message) {

    }

    @Override
    public void onCategoriesReach(boolean success, ApiMessage<ArrayList<CategoryTreeListEntity>> message) {

    }

    //加载反馈类型列表数据
    @Override
    public void onFeedbackTypeListCallBack(ApiMessage<ArrayList<FeedbackTypeListEntity>> message) {
        // The list is cleared before the success check, so a failed load leaves it empty and the
        // next tap on the type row fetches again instead of opening the dialog.
        typeList.clear();
        if (message.isSuccess()) {
            typeList.addAll(message.getResult());
        }
    }

    //加载反馈提交后的回调
    @Override
    public void onPostFeedbackCallBack(boolean success, ApiMessage<FeedbackSendSuccessBean> message) {
        // The success dialog cannot be cancelled, so the user must press the button, which opens
        // the detail screen when an id came back and then finishes. A failed response finishes at
        // once.
        if (success) {
            if (message != null && message.getResult() != null && message.getResult().getId() != null) {
                detailid = message.getResult().getId();
            }
            HintDialogFragment.Data data = new HintDialogFragment.Data();
            data.setTitle("感谢您的反馈");
            data.setContent("反馈成功提交啦~我们会尽快处理，并在蓝桥出行APP的消息中向您反馈结果哦");
            hintDialogFragment.setCancelable(false);
            hintDialogFragment.setPositiveText("我知道了");
            hintDialogFragment.setOnPositiveListener(clickedData -> {
                if (detailid != null) {
                    Intent intent = new Intent(this, FeedbackDetailActivity.class);
                    intent.putExtra("id",detailid);
                    startActivity(intent);
                }
                finish();
                hintDialogFragment.dismiss();
            });
            hintDialogFragment.show(getSupportFragmentManager(), "hint", data);
        } else {
            finish();
        }
    }

    //加载zip文件上传的回调
    @Override
    public void onUploadComplete(boolean success, ApiMessage<String> message, String[] urls) {
        if (success) {
            // The first returned URL is taken as the uploaded log zip's address.
            logFileUrl = urls[0];
            Log.e("FeedbackActivity", "logFileUrl: " + urls[0]);
        }
    }

    @Override
    public void onUploadSingleFail(boolean success, ApiMessage<String> message, String[] urls, int request) {
        // The request number indexes uploadingFiles, which is only appended to, so it still names
        // the right picture. indexOf then finds that picture's current position after any
        // removals.
        int position = imageFiles.indexOf(uploadingFiles.get(request));
        if (position < 0) {
            return; // the picture was removed while it uploaded
        }
        imageFiles.get(position).setBucketName("fail");
        imageFiles.get(position).setLatitude(400);
        // Marking the slot "fail" counts it as filled, so commit can proceed and sends an empty
        // string for this picture.
        urlsList[position] = "fail";
        imageAdapter.notifyDataSetChanged();
    }
    //加载单张图片上传的回调
    @Override
    public void onUploadSingleComplete(boolean success, ApiMessage<String> message, String[] urls, int request) {
        int position = imageFiles.indexOf(uploadingFiles.get(request));
        if (position < 0) {
            return; // the picture was removed while it uploaded
        }
        imageFiles.get(position).setBucketName("success");
        if (urls != null && urls.length > 0) {
            // If the response carries no URL, the picture is still shown as a success but its slot
            // stays null, which keeps commit waiting.
            urlsList[position] = urls[0];
        }
        imageFiles.get(position).setLatitude(300);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes of the pending permission request so its callback does not touch the overlay or
        // launch the album after the activity is gone.
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }

    /**
     * 上传列表中指定位置的图片
     */
    public void uploadSingleFile(ArrayList<AlbumFile> list, int position) {
        // Records the picture at this position and uses its index in uploadingFiles as the request
        // number that the upload callbacks return.
        uploadingFiles.add(imageFiles.get(position));
        mUploadPresenter.requestUploadSingle(list, uploadingFiles.size() - 1);
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity basicResultEntity) {
        // Any presenter error shows a failure toast and re-enables the commit button that commit
        // disabled.
        T.showCarCenter(FeedbackActivity.this, "提交失败，请稍后重试");
        commit.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_type) {
            // With no types loaded, the tap only starts a new fetch and the dialog needs another
            // tap once the list has arrived.
            if (typeList.isEmpty()) {
                mPresenter.getFeedbackTypeList();
            } else {
                launchListDialog();
            }
        } else if (id == R.id.commit) {
            // Submission runs only when isLogin() returns true.
            if (isLogin()) {
                commit();
            }
        }
    }
}
