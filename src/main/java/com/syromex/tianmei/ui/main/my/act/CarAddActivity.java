/*
 * Runs the vehicle registration screen. The user picks an owner type (personal or enterprise),
 * enters a plate number and a VIN, and picks photos of a driving licence, an ID card and, for
 * enterprises, a work certificate. Submitting validates the input and uploads each photo through
 * the presenter; onUploadComplete gathers the returned URLs and, once every required one is
 * present, asks for VIN verification. A successful verification builds a CarAddReq and submits it,
 * and onSubmitFinish closes the screen with RESULT_OK. The shared field carOwntype decides which
 * photo is required and sent, and picking a photo first goes through a camera and storage
 * permission check.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.my.act.dialog.CarTypeDialogFragment;
import com.syromex.tianmei.ui.main.my.contract.CarAddContract;
import com.syromex.tianmei.ui.main.my.entity.CarAddReq;
import com.syromex.tianmei.ui.main.my.entity.CarType;
import com.syromex.tianmei.ui.main.my.presenter.CarAddPresenter;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.syromex.tianmei.utils.SpManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * mPresenter, used throughout, comes from BaseActivity, and getPresenter below binds a
 * CarAddPresenter to this view.
 */
public class CarAddActivity extends BaseActivity<CarAddContract.Presenter> implements CarAddContract.View {
    EditText inputCode;
    EditText inputVin;
    ImageView imageRun;
    ImageView imageId;
    ImageView work_id;
    ImageView image_run_bg;
    ImageView image_id_bg;
    ImageView icon_work_id_bg;
    View buttonSubmit;
    ConstraintLayout choose_type;
    ConstraintLayout cl_work_tv_id;
    ConstraintLayout cl_work_img_id;
    AppCompatTextView type_name;
    FrameLayout fl_permission;

    /**
     * Exactly 17 characters, each an uppercase letter or a digit; input is only trimmed, not
     * uppercased, so a lowercase VIN fails.
     */
    private static final String VIN = "^[A-Z0-9]{17}$";
    private static final String LICENSE = "^[\u4e00-\u9fa5]{1}[A-Z0-9]{6,7}$";
    /**
     * Entries for the owner-type picker, filled in initAction; the picker reports an index into
     * this list.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private CarType carType;
    private List<CarType> carTypeList = new ArrayList<>();
    /**
     * Owner type sent with the request: "0" for personal (the default) or "1" for enterprise, set
     * by the picker callback.
     */
    private String carOwntype = "0";
    private String code;
    private String vin;
    private String machine;

    private OptionsPickerView mPvOptions;

    /**
     * Local file paths from the album, one for each request code: 0 driving licence, 1 ID, 2 work
     * certificate.
     */
    private String pathRun;
    private String pathId;
    private String pathIdReverse;

    /**
     * Server URLs returned by the uploads, under the same request codes; cleared to "" on each
     * submit so the completion check only sees fresh results.
     */
    private String urlRun;
    private String urlId;
    private String urlIdReverse;

    private LoadingDialog mDialog;

    private CarTypeDialogFragment carTypeDialogFragment;
    private RxPermissions permissions = new RxPermissions(this);
    /**
     * The camera flag is also passed to Album.camera, so the album offers its camera option only
     * when it is true.
     */
    private boolean isCameraPermissionGranted, needRequestedCameraPermission;

    /**
     * SpManager key recording whether a permission request ended with a grant.
     */
    private String HAS_REQUESTED_CAMERA_PERMISSION = "hasRequestedCameraPermission";

    /**
     * Kept so that onDestroy can dispose of a permission request that is still pending.
     */
    private Disposable permissionSubscribe;

    @Override
    protected void initParam() {
        super.initParam();
        isCameraPermissionGranted = permissions.isGranted(
                Manifest.permission.CAMERA);
    }

    @Override
    protected void initUi() {
        super.initUi();
        inputCode = findViewById(R.id.code);
        inputVin = findViewById(R.id.vin);
        imageRun = findViewById(R.id.image_run);
        imageId = findViewById(R.id.image_id);
        work_id = findViewById(R.id.work_id);
        image_run_bg = findViewById(R.id.image_run_bg);
        image_id_bg = findViewById(R.id.image_id_bg);
        icon_work_id_bg = findViewById(R.id.icon_work_id_bg);
        buttonSubmit = findViewById(R.id.button_submit);
        choose_type = findViewById(R.id.choose_type);
        cl_work_tv_id = findViewById(R.id.cl_work_tv_id);
        cl_work_img_id = findViewById(R.id.cl_work_img_id);
        type_name = findViewById(R.id.type_name);
        // The dialog's button actions are wired in initAction.
        carTypeDialogFragment = CarTypeDialogFragment.newInstance();
        tv_permission_introduce = findViewById(R.id.tv_permission_introduce);
        fl_permission = findViewById(R.id.fl_permission);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Order matters: index 1 must be the enterprise entry, which the picker callback compares
        // by text.
        options1Items.add("个人");
        options1Items.add("企业");
        initOptions();
        carTypeDialogFragment.setActionNegative(BottomSheetDialogFragment::dismiss);
        // The positive action takes the dialog's position and keeps the previous carType if the
        // position falls outside carTypeList.
        carTypeDialogFragment.setActionPositive(carTypeDialogFragment -> {
            int position = carTypeDialogFragment.getPosition();
            if (position >= 0 && position < carTypeList.size()) {
                carType = carTypeList.get(position);
            }
            carTypeDialogFragment.dismiss();
        });
        choose_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is created by initOptions above; the null check guards a click before
                // it exists.
                if (mPvOptions != null) {
                    mPvOptions.show();
                }
            }
        });
        // These request codes flow unchanged into launchAlbum, uploadPic and onUploadComplete to
        // pick the matching path, preview and URL field.
        imageRun.setOnClickListener(v -> launchPicChoose(0));
        imageId.setOnClickListener(v -> launchPicChoose(1));
        work_id.setOnClickListener(v -> launchPicChoose(2));
        buttonSubmit.setOnClickListener(v -> {
            // Checks run in order, and the first failure shows a toast and stops the submit.
            code = inputCode.getText().toString().trim();
            // An empty plate passes, because only a non-empty plate must match LICENSE.
            if (!Pattern.compile(LICENSE).matcher(code).matches() && !code.isEmpty()) {
                showToast("车牌号不正确");
                inputCode.requestFocus();
                return;
            }
            vin = inputVin.getText().toString().trim();
            if (TextUtils.isEmpty(vin)) {
                showToast("请输入车架号");
                inputVin.requestFocus();
                return;
            }
            if (!Pattern.compile(VIN).matcher(vin).matches()) {
                showToast("车架号不正确");
                inputVin.requestFocus();
                return;
            }
            // A photo counts as present once its path is set, so re-picking a photo simply
            // replaces the path.
            if (TextUtils.isEmpty(pathRun)) {
                showToast("请上传行驶证");
                return;
            }
            if (TextUtils.isEmpty(pathId)) {
                showToast("请上传身份证");
                return;
            }
            // The work certificate is required only when the owner type is enterprise ("1").
            if (carOwntype.equals("1") && TextUtils.isEmpty(pathIdReverse)) {
                showToast("上传营业执照或工作证明照片");
                return;
            }
            try {
                // URLs are reset before uploading so that results from an earlier attempt cannot
                // satisfy the completion check in onUploadComplete.
                urlRun = "";
                urlId = "";
                urlIdReverse = "";
                mDialog = new LoadingDialog(this);
                mDialog.show();
                // Uploads are started back to back, and their results can come back in any order;
                // onUploadComplete sorts them by request code.
                mPresenter.uploadPic(pathRun, 0);
                mPresenter.uploadPic(pathId, 1);
                if (carOwntype.equals("1")) {//企业上传工作证明图片
                    mPresenter.uploadPic(pathIdReverse, 2);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                showToast("请更换图片命名后重试");
            }
        });
    }

    private void launchPicChoose(int requestCode) {
        // The stored flag is reset whenever the camera was not granted at screen start. It is then
        // read back as false, so needRequestedCameraPermission becomes true: !false && !false
        // gives true.
        if (!isCameraPermissionGranted) {
            SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
        }
        needRequestedCameraPermission = !isCameraPermissionGranted && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
        // Missing storage read permission also forces the request, even when the camera is already
        // granted.
        if (!permissions.isGranted(
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            needRequestedCameraPermission = true;
        }
        if (needRequestedCameraPermission) {
            // The explanation panel stays visible while the system permission prompt is up.
            fl_permission.setVisibility(View.VISIBLE);
            //权限描述
            tv_permission_introduce.setText("相机权限使用说明：\n用于扫描二维码绑定车辆、拍照申请充电桩、意见反馈、上传头像拍照录制视频等场景 \n读写手机存储权限使用说明：\n用于申请充电桩、发布动态、绑定车辆、识别图片二维码、上传头像读取本地图库以及拍照录视频等场景");
            // RxPermissions.request with several permissions emits one boolean, which is true only
            // when all three are granted.
            permissionSubscribe = permissions.request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        // On denial the album is not opened; the panel is hidden in both outcomes.
                        if (granted) {
                            isCameraPermissionGranted = granted;
                            needRequestedCameraPermission = false;
                            SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, true);
                            launchAlbum(requestCode);
                        }
                        fl_permission.setVisibility(View.GONE);
                    });
        } else {
            fl_permission.setVisibility(View.GONE);
            launchAlbum(requestCode);
        }
    }

    AppCompatTextView tv_permission_introduce;

    private void launchAlbum(int requestCode) {
        // Opens a single-choice image picker; its camera entry depends on
        // isCameraPermissionGranted at the moment of the call.
        Album.image(mContext)
                .singleChoice()
                .widget(Widget.newLightBuilder(mContext)
                        .title(R.string.title_pic_choose)
                        .statusBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                        .build()
                )
                .camera(isCameraPermissionGranted)
                .onResult(result -> {
                    // Only the first result is used; an empty result, for example after
                    // cancelling, leaves all state unchanged.
                    if (!result.isEmpty()) {
                        String imagePath = result.get(0).getPath();
                        ImageView showImage = null;
                        // The request code selects the preview view, the path field and the
                        // placeholder to hide; an unknown code leaves showImage null, so nothing
                        // is loaded.
                        switch (requestCode) {
                            case 0:
                                showImage = imageRun;
                                pathRun = imagePath;
                                image_run_bg.setVisibility(View.GONE);
                                break;
                            case 1:
                                showImage = imageId;
                                pathId = imagePath;
                                image_id_bg.setVisibility(View.GONE);
                                break;
                            case 2:
                                showImage = work_id;
                                pathIdReverse = imagePath;
                                icon_work_id_bg.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                        if (showImage != null) {
                            // Shows the chosen local file as a preview with rounded corners of
                            // radius 4, as GlideCornerTransform interprets it.
                            Glide.with(mContext).load(imagePath).transform(new GlideCornerTransform(mContext, 4)).into(showImage);
                        }
                    }
                })
                .start();
    }


    @Override
    protected void initData() {
//        需要进行权限校验
        isCameraPermissionGranted = permissions.isGranted(
                Manifest.permission.CAMERA);
        // Same reset and calculation as in launchPicChoose; that method recomputes
        // needRequestedCameraPermission on every photo tap anyway.
        if (!isCameraPermissionGranted) {
            SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
        }
        needRequestedCameraPermission = !isCameraPermissionGranted && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);

        // Car types are fetched once when the screen opens and land in onCarTypesReach.
        mPresenter.getCarTypes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_add;
    }

    @Override
    protected CarAddContract.Presenter getPresenter() {
        return new CarAddPresenter(this);
    }

    @Override
    public void onCarTypesReach(boolean isRequestSuccess, ApiMessage<List<CarType>> carTypes) {
        // On failure the server message is shown and the existing list is kept.
        if (isRequestSuccess && carTypes.isSuccess()) {
            List<CarType> results = carTypes.getResult();
            // The list is cleared and refilled in place, so dialog positions index the latest
            // results.
            carTypeList.clear();
            carTypeList.addAll(results);
        } else {
            showToast(carTypes.getMessage());
        }
    }

    @Override
    public void onUploadComplete(boolean isRequestSuccess, ApiMessage<String> picPath, int requestCode) {
        if (isRequestSuccess && picPath.isSuccess()) {
            // On success the uploaded file's URL is carried in the message field of the
            // ApiMessage.
            String result = picPath.getMessage();
            switch (requestCode) {
                case 0:
                    urlRun = result;
                    break;
                case 1:
                    urlId = result;
                    break;
                case 2:
                    urlIdReverse = result;
                    break;
                default:
                    break;
            }
        } else {
            // A failed upload dismisses the loading dialog, but the completion check below still
            // runs. The failed URL stays "", so that check cannot pass and verification is not
            // started.
            showToast(picPath.getMessage());
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
        // For a personal owner, code 0 arriving first leaves urlId empty and nothing happens; code
        // 1 then completes the pair and triggers verifyVin. An enterprise owner also needs code 2.
        if (carOwntype.equals("1")) {//企业
            if (!TextUtils.isEmpty(urlRun) && !TextUtils.isEmpty(urlId) && !TextUtils.isEmpty(urlIdReverse)) {
                mPresenter.verifyVin(vin, null, null);
            }
        } else {//个人
            if (!TextUtils.isEmpty(urlRun) && !TextUtils.isEmpty(urlId)) {
                mPresenter.verifyVin(vin, null, null);
            }
        }
    }

    @Override
    public void onSubmitFinish(boolean isRequestSuccess, ApiMessage<Object> result) {
        // The server message is shown whether the submit worked or not.
        showToast(result.getMessage());
        if (isRequestSuccess && result.isSuccess()) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // RESULT_OK tells the calling screen that a car was added before this screen closes.
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onVinVerifyFinish(boolean isRequestSuccess, ApiMessage<Object> result) {
        if (isRequestSuccess && result.isSuccess()) {
            // The request uses the plate and VIN captured at submit time and the uploaded URLs.
            // machine has no assignment in this class, so setMotorNo receives null.
            CarAddReq carAddReq = new CarAddReq();
            carAddReq.setModelId(null);
            carAddReq.setCarNo(code);
            carAddReq.setFrameNo(vin);
            carAddReq.setCarOwntype(carOwntype);
            carAddReq.setMotorNo(machine);
            carAddReq.setCertificatesFrontPic(urlRun);
            carAddReq.setIdFrontPic(urlId);
            // The work certificate URL is attached only for an enterprise; otherwise that field is
            // never set here.
            if (carOwntype.equals("1")) {//企业
                carAddReq.setWorkCerPic(urlIdReverse);
            }
            carAddReq.setIdBackPic(null);
            carAddReq.setModelPic(null);
            // The loading dialog stays up until onSubmitFinish dismisses it.
            mPresenter.submitCarAdd(carAddReq);
        } else {
            showToast(result.getMessage());
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the permission callback from touching views or opening the album after
        // the activity is gone.
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }

    private void initOptions() {
        // The picker is built only once, while setPicker below refreshes its entries on every
        // call.
        if (mPvOptions == null) {
            //条件选择器
            mPvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                // options1 is the selected index into options1Items. Choosing the enterprise entry
                // shows the work certificate rows and sets carOwntype to "1"; any other entry
                // hides them and sets "0".
                String text = options1Items.get(options1);
                if (text != null && text.equals("企业")) {
                    cl_work_tv_id.setVisibility(View.VISIBLE);
                    cl_work_img_id.setVisibility(View.VISIBLE);
                    carOwntype = "1";
                } else {
                    cl_work_tv_id.setVisibility(View.GONE);
                    cl_work_img_id.setVisibility(View.GONE);
                    carOwntype = "0";
                }
                type_name.setText(text);
            }).setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("选择车辆类型")
                    .setSubCalSize(17)
                    .setTitleSize(17)
                    .setTitleColor(Color.parseColor("#FF" + "4A9CD6"))
                    .setSubmitColor(Color.parseColor("#FF" + "4A9CD6"))
                    .setCancelColor(Color.parseColor("#FF" + "4A9CD6"))
                    .setTitleBgColor(0xFFFFFFFF)
                    .setBgColor(0xFFFFFFFF)
                    .setContentTextSize(17)
                    .setLabels("", "", "")
                    .isCenterLabel(false)
                    .setCyclic(false, false, false)
                    .setSelectOptions(0, 0, 0)
                    .setOutSideCancelable(false)
                    .isDialog(false)
                    .isRestoreItem(true)
                    .build();
        }
        mPvOptions.setPicker(options1Items);
    }
}
