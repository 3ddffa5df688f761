/*
 * Collects a charging-pile application: a customer name, phone, VIN, region, address, remarks, a
 * pile style and six photos, and sends them to the server through ChargingPileApplyPresenter.
 * initData asks the presenter for the region tree and the pile styles, and the matching callbacks
 * fill the region picker and the style list. Text watchers and picker callbacks copy input into
 * the shared ChargingPileApplyInfo body as it changes. Submitting checks the form, uploads the
 * photos, files the returned URLs into the body in onPicUpload and then submits it. On success the
 * form is swapped for a confirmation layout.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.ChargePileStyleDialogFragment;
import com.syromex.tianmei.ui.main.car.entity.ChargePileStyleBean;
import com.syromex.tianmei.ui.main.my.entity.QueryProvinceCityEntity;
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePilePageBean;
import com.syromex.tianmei.ui.main.service.contract.ChargingPileApplyContract;
import com.syromex.tianmei.ui.main.service.entity.ChargingPileApplyInfo;
import com.syromex.tianmei.ui.main.service.entity.UploadPicEntity;
import com.syromex.tianmei.ui.main.service.presenter.ChargingPileApplyPresenter;
import com.syromex.tianmei.ui.seviceoutlets.view.ServiceOutletsActivity;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for three presenter contracts (region query, upload and submit, pile styles)
 * and handles clicks for every tappable widget itself through onClick.
 */
public class ApplyPileActivity extends BaseActivity<ChargingPileApplyPresenter> implements View.OnClickListener
        , ChargingPileApplyContract.ViewQueryProvinceCity,
        ChargingPileApplyContract.ViewUpdate, ChargingPileApplyContract.ViewChargePileType {
    private static final String TAG = "ApplyPileActivity";
    private FrameLayout flLocation;
    private TextView tvLocation;
    private ImageView ivLocation;
    private ImageView ivCard;
    private ImageView ivBill;
    private ImageView ivContract;
    private ImageView ivFront;
    private ImageView ivSide;
    private ImageView ivExtra;
    private TextView tvSubmit;
    private FrameLayout flAgent;
    private Toolbar mToolbar;
    private ImageView ivCardDel;
    private ImageView ivBillDel;
    private ImageView ivContractDel;
    private ImageView ivFrontDel;
    private ImageView ivSideDel;
    private ImageView ivExtraDel;
    private ScrollView scrollView;
    private LinearLayout llSuccess;
    /**
     * Slot keys for the three credential photos, in the order card, bill, contract. They travel
     * through launchAlbum into setPhoto, whose switch matches the same literal values 101–103.
     */
    private static final int[] credentialsPhotoRequestCodes = {101, 102, 103};
    /**
     * Slot keys for the three environment photos, in the order front, side, extra, matched in
     * setPhoto as 104–106.
     */
    private static final int[] environmentPhotoRequestCodes = {104, 105, 106};
    private LoadingDialog mDialog;

    /**
     * Local file paths of the chosen photos, indexed like the request-code arrays. null means
     * never picked and "" means removed with a delete icon; submitRequest uses TextUtils.isEmpty,
     * so it treats both as missing.
     */
    private String[] credentialsPhotoPathLocals = new String[]{null, null, null};
    private String[] environmentPhotoPathLocals = new String[]{null, null, null};
    private String[] credentialsPhotoPaths = new String[]{null, null, null};
    private String[] environmentPhotoPaths = new String[]{null, null, null};
    private EditText etPhone;
    private EditText etName;
    private EditText etAdress;
    private EditText etRemarks; //备注
    private EditText etVin;

    private TextView tvAgent;
    /**
     * Request code for startServiceOutLets. onActivityResult only reads an agent for this code.
     */
    private static final int REQUEST_CODE_SERVICE_OUTLETS = 301;
    private String agentName;
    private int agentId;

    /**
     * SpManager key recording whether the camera/storage permission prompt has been answered
     * through launchAlbum.
     */
    private String HAS_REQUESTED_CAMERA_PERMISSION = "hasRequestedCameraPermission";
    private boolean needRequestedCameraPermission;

    /**
     * Gates the submit button. initAction sets it to true, and onClick calls submitRequest only
     * while it is true.
     */
    private boolean isCanSumbit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_applypile;
    }

    @Override
    protected void initUi() {
        super.initUi();
        tvLocation = findViewById(R.id.tvLocation);
        ivLocation = findViewById(R.id.ivLocation);
        flLocation = findViewById(R.id.flLocation);

        ivCard = findViewById(R.id.ivCard);
        ivBill = findViewById(R.id.ivBill);
        ivContract = findViewById(R.id.ivContract);
        ivFront = findViewById(R.id.ivFront);
        ivSide = findViewById(R.id.ivSide);
        ivExtra = findViewById(R.id.ivExtra);

        tvSubmit = findViewById(R.id.tvSubmit);

        flAgent = findViewById(R.id.flAgent);
        ivCardDel = findViewById(R.id.ivCardDel);
        ivBillDel = findViewById(R.id.ivBillDel);
        ivContractDel = findViewById(R.id.ivContractDel);
        ivFrontDel = findViewById(R.id.ivFrontDel);
        ivSideDel = findViewById(R.id.ivSideDel);
        ivExtraDel = findViewById(R.id.ivExtraDel);

        scrollView = findViewById(R.id.scrollView);
        llSuccess = findViewById(R.id.llSuccess);
        etPhone = findViewById(R.id.etPhone);
        etName = findViewById(R.id.etName);
        etAdress = findViewById(R.id.etAdress);
        etRemarks = findViewById(R.id.etRemarks);
        etVin = findViewById(R.id.etVin);

        tvAgent = findViewById(R.id.tvAgent);

        mToolbar = findViewById(R.id.mToolBar);

        tv_permission_introduce = findViewById(R.id.tv_permission_introduce);
        fl_permission = findViewById(R.id.fl_permission);

        flLocation.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        ivExtra.setOnClickListener(this);
        ivSide.setOnClickListener(this);
        ivFront.setOnClickListener(this);
        ivContract.setOnClickListener(this);
        ivBill.setOnClickListener(this);
        ivCard.setOnClickListener(this);
        flAgent.setOnClickListener(this);
        ivCardDel.setOnClickListener(this);
        ivBillDel.setOnClickListener(this);
        ivContractDel.setOnClickListener(this);
        ivFrontDel.setOnClickListener(this);
        ivSideDel.setOnClickListener(this);
        ivExtraDel.setOnClickListener(this);

        addEditListener();
    }

    @Override
    protected void initAction() {
        super.initAction();
        isCanSumbit = true;
        tvSubmit.setBackground(mContext.getDrawable(R.drawable.shape_corner_blue));
        // The toolbar action opens the list of earlier applications.
        mToolbar.setActionListener(view -> {
            Intent intent = new Intent(mContext, ApplyHistoryActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected ChargingPileApplyPresenter getPresenter() {
        return new ChargingPileApplyPresenter(this);
    }

    @Override
    protected void initData() {
        // Records the camera grant once at start. launchAlbum recomputes both values before each
        // album launch.
        isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
        needRequestedCameraPermission = !isCameraPermissionGranted;
        // Both requests are asynchronous. The region picker and the style list stay empty until
        // onQueryProvinceCitySuccess and onChargePileTypeCallBack run.
        mPresenter.queryProvinceCity();

        // Asks for the first page of styles with 20 per page, so the style dialog can offer only
        // the records from that page.
        ChargePilePageBean bean = new ChargePilePageBean();
        bean.setPageNo("1");
        bean.setPageSize("20");
        mPresenter.chargePileStyleInfo(bean);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCard:
                // Opens the album for slot 101; the picked image comes back through setPhoto, not
                // onActivityResult.
                launchAlbum(credentialsPhotoRequestCodes[0]);
                break;
            case R.id.ivCardDel:
                ivCardDel.setVisibility(View.INVISIBLE);
                // A removed photo is stored as "" rather than null, and the slot's placeholder
                // drawable is shown again.
                credentialsPhotoPathLocals[0] = "";
                Glide.with(mContext).load(R.drawable.ic_card).transform().into(ivCard);
                break;
            case R.id.ivBill:
                launchAlbum(credentialsPhotoRequestCodes[1]);
                break;
            case R.id.ivBillDel:
                ivBillDel.setVisibility(View.INVISIBLE);
                credentialsPhotoPathLocals[1] = "";
                Glide.with(mContext).load(R.drawable.ic_bill).transform().into(ivBill);
                break;
            case R.id.ivContract:
                launchAlbum(credentialsPhotoRequestCodes[2]);
                break;
            case R.id.ivContractDel:
                ivContractDel.setVisibility(View.INVISIBLE);
                credentialsPhotoPathLocals[2] = "";
                Glide.with(mContext).load(R.drawable.ic_contract).transform().into(ivContract);
                break;
            case R.id.ivFront:
                launchAlbum(environmentPhotoRequestCodes[0]);
                break;
            case R.id.ivFrontDel:
                ivFrontDel.setVisibility(View.INVISIBLE);
                environmentPhotoPathLocals[0] = "";
                Glide.with(mContext).load(R.drawable.ic_front).transform().into(ivFront);
                break;
            case R.id.ivSideDel:
                ivSideDel.setVisibility(View.INVISIBLE);
                environmentPhotoPathLocals[1] = "";
                Glide.with(mContext).load(R.drawable.ic_side).transform().into(ivSide);
                break;
            case R.id.ivExtraDel:
                ivExtraDel.setVisibility(View.INVISIBLE);
                environmentPhotoPathLocals[2] = "";
                Glide.with(mContext).load(R.drawable.ic_extra).transform().into(ivExtra);
                break;
            case R.id.ivSide:
                launchAlbum(environmentPhotoRequestCodes[1]);
                break;
            case R.id.ivExtra:
                launchAlbum(environmentPhotoRequestCodes[2]);
                break;
            case R.id.tvSubmit:
                // Validation, the loading dialog and the upload chain all start from
                // submitRequest.
                if (isCanSumbit) {
                    submitRequest();
                }
                break;
            case R.id.flAgent:
                // The style dialog is built lazily and only after onChargePileTypeCallBack has
                // stored records. Until then a tap does nothing; later taps reuse the same dialog.
                if (carSwitchDialog == null) {
                    if (records != null) {
                        carSwitchDialog = ChargePileStyleDialogFragment.newInstance(records);
                        // On confirm the chosen record becomes currentCar, which preselects it the
                        // next time the dialog opens. Its id becomes pileImageId, which clears the
                        // -1 check in submitRequest.
                        carSwitchDialog.setOnConfirmAction(recordsBean -> {
                            currentCar = recordsBean;
                            pileImageId = recordsBean.getId();
                            String providerName = recordsBean.getProviderName();
                            tvAgent.setText("" + providerName);
                            carSwitchDialog.dismiss();
                        });
                        carSwitchDialog.show(getSupportFragmentManager(), "carSwitch", currentCar);
                    }

                } else {
                    if (records != null) {
                        carSwitchDialog.show(getSupportFragmentManager(), "carSwitch", currentCar);
                    }
                }
                break;
            case R.id.flLocation:
                // Hides the soft keyboard so it does not cover the wheel picker.
                MethodUtils.hintKeyBoard(mActivity);
                // mPvOptions stays null until the region list has loaded, so an early tap has no
                // effect.
                if (mPvOptions != null) {
                    mPvOptions.show();
                }
                break;
            default:
                break;
        }
    }

    private ChargePileStyleDialogFragment carSwitchDialog;
    private ChargePileStyleBean.RecordsBean currentCar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the agent fields keep their earlier values.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_SERVICE_OUTLETS:
                if (data != null && data != null) {
                    // The returned extra is a JSON object string; its id is read as an int and its
                    // nickName as a string. A parse failure is only printed and leaves the agent
                    // unchanged.
                    String result = data.getStringExtra("data");
                    try {
                        JSONObject jsonTest = null;
                        jsonTest = new JSONObject(result);
                        agentId = jsonTest.getInt("id");
                        agentName = jsonTest.getString("nickName");
                        tvAgent.setText(agentName);
                        // The dealer id goes straight into the submit body, while agentName is
                        // only shown.
                        body.setDealerId(agentId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            default:
                break;
        }
    }

    /**
     * Replaces the scrolling form with the success layout, so the form cannot be sent again from
     * this screen.
     */
    private void updateSuccessUi() {
        llSuccess.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes a pending permission request so its callback cannot touch the views of a
        // destroyed activity.
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }

    private void submitRequest() {
        // Checks run in the order the form shows them and stop at the first gap, with one toast
        // naming the missing item. Text fields are compared with "" without trimming, so input
        // made only of spaces passes.
        if (etName.getText().toString().equals("")) {
            Toast.makeText(this, "客户姓名未填写", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etPhone.getText().toString().equals("")) {
            Toast.makeText(this, "电话未填写", Toast.LENGTH_SHORT).show();
            return;
        }

        if (etVin.getText().toString().equals("")) {
            Toast.makeText(this, "车架号未填写", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tvLocation.getText().toString().equals("")) {
            Toast.makeText(this, "所在地区未选择", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etAdress.getText().toString().equals("")) {
            Toast.makeText(this, "详细地址未填写", Toast.LENGTH_SHORT).show();
            return;
        }

        // All three credential photos are required, each with its own message.
        if (TextUtils.isEmpty(credentialsPhotoPathLocals[0])) {
            Toast.makeText(this, "行驶证未上传", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(credentialsPhotoPathLocals[1])) {
            Toast.makeText(this, "购车发票未上传", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(credentialsPhotoPathLocals[2])) {
            Toast.makeText(this, "购车合同未上传", Toast.LENGTH_SHORT).show();
            return;
        }

        // Environment photos pass when any one of the three slots holds a path; the message
        // appears only when all three are empty.
        if (TextUtils.isEmpty(environmentPhotoPathLocals[0])
                && TextUtils.isEmpty(environmentPhotoPathLocals[1])
                && TextUtils.isEmpty(environmentPhotoPathLocals[2])) {
            Toast.makeText(this, "安装环境照片未上传", Toast.LENGTH_SHORT).show();
            return;
        }

        // -1 is the starting value and means no style has been confirmed in the dialog.
        if (pileImageId == -1) {
            Toast.makeText(this, "请选择充电桩样式", Toast.LENGTH_SHORT).show();
            return;
        }
        // Name, phone, VIN and address are already in body through the text watchers. Remarks and
        // the style id are copied only here, at submit time.
        body.setComment(etRemarks.getText().toString());
        body.setPileImageId(pileImageId + "");
        // A new loading dialog is created for each submit and stays open until the upload fails or
        // the submit call answers.
        mDialog = new LoadingDialog(this);

        mDialog.show();

        uploadPic();
    }

    private void uploadPic() {
        // Passes both local path arrays as they are, including null or "" slots. The result
        // arrives in onPicUpload.
        mPresenter.uploadPics(credentialsPhotoPathLocals, environmentPhotoPathLocals);
    }

    private void startServiceOutLets() {
        // Opens the service-outlet list with retrieve set to true and type set to 1; the selection
        // comes back as a JSON string under "data" with REQUEST_CODE_SERVICE_OUTLETS.
        Intent intent = new Intent(this, ServiceOutletsActivity.class);
        intent.putExtra("retrieve", true);
        intent.putExtra("type", 1);
        startActivityForResult(intent, REQUEST_CODE_SERVICE_OUTLETS);
    }

    FrameLayout fl_permission;
    AppCompatTextView tv_permission_introduce;
    private boolean isCameraPermissionGranted;
    /**
     * Created when the activity object is constructed, so it can be used from initData onward.
     */
    private RxPermissions permissions = new RxPermissions(this);
    private Disposable permissionSubscribe;

    private void launchAlbum(int requestCode) {
        // Rechecked on every launch because the user may change permissions in system settings
        // between taps.
        isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
        if (!isCameraPermissionGranted) {
            // Clearing the stored flag whenever the camera is not granted means the next line
            // reduces to "camera not granted", so the explanation and prompt appear again after a
            // denial.
            SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
        }
        needRequestedCameraPermission = (!isCameraPermissionGranted && !SpManager
                .getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false));
        // Missing read-storage access also forces the prompt, even when the camera is already
        // granted.
        if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            needRequestedCameraPermission = true;
        }
        if (needRequestedCameraPermission) {
            // Shows the usage explanation banner while the system permission dialog is open.
            fl_permission.setVisibility(View.VISIBLE);
            tv_permission_introduce.setText("相机权限使用说明：\n用于扫描二维码绑定车辆、拍照申请充电桩、意见反馈、上传头像拍照录制视频等场景 \n读写手机存储权限使用说明：\n用于申请充电桩、发布动态、绑定车辆、识别图片二维码、上传头像读取本地图库以及拍照录视频等场景");
            // RxPermissions emits a single combined result, which is true only when all three
            // permissions are granted. The album opens when storage was granted; the camera stays
            // optional.
            permissionSubscribe = permissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted || permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // The camera grant is read again after the prompt, so the album shows
                            // its camera entry only when the camera was actually granted.
                            isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
                            needRequestedCameraPermission = false;
                            // Marks the prompt as answered; it is reset to false on the next
                            // launch if the camera is still not granted.
                            SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, true);

                            Album.image(mContext)
                                    .singleChoice()
                                    .widget(
                                            Widget.newLightBuilder(mContext)
                                                    .title(R.string.title_pic_choose)
                                                    .statusBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                                                    .toolBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                                                    .build()
                                    )
                                    .camera(isCameraPermissionGranted)
                                    .onResult(result -> {
                                        // An empty result means the user left the album without
                                        // picking, and the slot keeps its current photo.
                                        if (!result.isEmpty()) {
                                            setPhoto(requestCode, result.get(0).getPath());
                                        }
                                    })
                                    .start();
                        }
                        // The banner is hidden whether or not access was granted. On denial the
                        // album does not open and the slot is unchanged.
                        fl_permission.setVisibility(View.GONE);
                    });
        } else {
            // All needed access is already granted, so the album opens at once without the banner.
            fl_permission.setVisibility(View.GONE);
            Album.image(mContext)
                    .singleChoice()
                    .widget(
                            Widget.newLightBuilder(mContext)
                                    .title(R.string.title_pic_choose)
                                    .statusBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                                    .toolBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                                    .build()
                    )
                    .camera(isCameraPermissionGranted)
                    .onResult(result -> {
                        if (!result.isEmpty()) {
                            setPhoto(requestCode, result.get(0).getPath());
                        }
                    })
                    .start();
        }

    }

    /**
     * Stores the picked path in the slot named by requestCode, shows that slot's delete icon and
     * loads the image into its thumbnail. Codes outside 101–106 are ignored.
     */
    private void setPhoto(int requestCode, String path) {
        switch (requestCode) {
            case 101:
                credentialsPhotoPathLocals[0] = path;
                ivCardDel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(path).transform().into(ivCard);
                break;
            case 102:
                credentialsPhotoPathLocals[1] = path;
                ivBillDel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(path).transform().into(ivBill);
                break;
            case 103:
                credentialsPhotoPathLocals[2] = path;
                ivContractDel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(path).transform().into(ivContract);
                break;
            case 104:
                environmentPhotoPathLocals[0] = path;
                ivFrontDel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(path).transform().into(ivFront);
                break;
            case 105:
                environmentPhotoPathLocals[1] = path;
                ivSideDel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(path).transform().into(ivSide);
                break;
            case 106:
                environmentPhotoPathLocals[2] = path;
                ivExtraDel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(path).transform().into(ivExtra);
                break;
            default:
                break;
        }
    }

    private OptionsPickerView mPvOptions;
    /**
     * Picker data kept in parallel lists: index i in each one refers to the same province.
     * options1Items holds the provinces, optionsBeanList their child entities (used for ids) and
     * options2Items the child labels shown in the second wheel.
     */
    private ArrayList<QueryProvinceCityEntity> options1Items = new ArrayList<>();
    private ArrayList<List<QueryProvinceCityEntity.ChildrenBean>> optionsBeanList = new ArrayList<>();
    private ArrayList<List<String>> options2Items = new ArrayList<>();
    /**
     * Holds "provinceValue,childValue" for the last picked region, e.g. "11,1101" when the two
     * values are 11 and 1101.
     */
    private String areaId = "";

    private void initOptions() {
        // The picker is built only once. Later region loads only replace its data through
        // setPicker.
        if (mPvOptions == null) {
            // Receives the selected index for each wheel. Only the first two are used, because
            // setPicker receives two levels.
            mPvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                //返回的分别是勾选的三个级别的选中位置
                String tx;
                //直辖市：省、市同名，第二级作为区县
                if (options1Items.get(options1).getPickerViewText().equals("北京市")
                        || options1Items.get(options1).getPickerViewText().equals("重庆市")
                        || options1Items.get(options1).getPickerViewText().equals("天津市")
                        || options1Items.get(options1).getPickerViewText().equals("上海市")) {
                    // For these four cities, whose first and second levels share a name, the
                    // province name is repeated so the text still has province, city and county
                    // parts. For example, "上海市" with child "X" gives "上海市,上海市,X".
                    tx = options1Items.get(options1).getPickerViewText()
                            + "," +
                            options1Items.get(options1).getPickerViewText()
                            + "," +
                            options2Items.get(options1).get(option2);
                    areaId = String.format("%s,%s", options1Items.get(options1).getValue(), optionsBeanList.get(options1).get(option2).getValue());
                    tvLocation.setText(tx);
                    // The area is the display text with its commas removed, e.g. "上海市上海市X".
                    body.setArea(tx.replace(",", ""));
                    body.setProvince(options1Items.get(options1).getPickerViewText());
                    body.setCity(options1Items.get(options1).getPickerViewText());

                    // Here the second-level label is treated as the county, and the city repeats
                    // the province.
                    body.setCounty(options2Items.get(options1).get(option2));
                } else {
                    tx = options1Items.get(options1).getPickerViewText()
                            + "," +
                            options2Items.get(options1).get(option2);
                    areaId = String.format("%s,%s", options1Items.get(options1).getValue(), optionsBeanList.get(options1).get(option2).getValue());
                    tvLocation.setText(tx);
                    body.setArea(tx.replace(",", ""));
                    body.setProvince(options1Items.get(options1).getPickerViewText());
                    // For other provinces the second level is the city and the county is sent
                    // empty. For example, province "P" with child "C" gives the text "P,C", area
                    // "PC", city "C" and county "".
                    body.setCity(options2Items.get(options1).get(option2));

                    body.setCounty("");
                }
            }).setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText(" ")//标题
                    .setSubCalSize(18)//确定和取消文字大小
                    .setTitleSize(20)//标题文字大小
                    .setTitleColor(Color.parseColor("#FF4A9CD6"))//标题文字颜色
                    .setSubmitColor(Color.parseColor("#FF4A9CD6"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#FF4A9CD6"))//取消按钮文字颜色
                    .setTitleBgColor(0xffffffff)//标题背景颜色 Night mode
                    .setBgColor(0xffffffff)//滚轮背景颜色 Night mode
                    .setContentTextSize(18)//滚轮文字大小
                    .setLabels("", "", "区")//设置选择的三级单位
                    .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(0, 0, 0)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部dismiss default true
                    .isDialog(false)//是否显示为对话框样式
                    .isRestoreItem(true)
                    .build();
        }
        // Called after every successful region load so the wheels show the current lists.
        mPvOptions.setPicker(options1Items, options2Items);
    }

    @Override
    public void onQueryProvinceCitySuccess(ApiMessage<ArrayList<QueryProvinceCityEntity>> message) {
        Log.d(TAG, "query province city success");
        // Both lists are emptied before refilling so a repeat load does not append a second copy.
        options1Items.clear();
        options2Items.clear();
        options1Items.addAll(message.getResult());
        for (int i = 0; i < options1Items.size(); i++) {
            // Each province's children are kept both as entities, for getValue when a region is
            // picked, and as plain labels for the wheel.
            optionsBeanList.add(options1Items.get(i).getChildren());
            ArrayList<String> options2Child = new ArrayList<>();
            for (int j = 0; j < options1Items.get(i).getChildren().size(); j++) {
                options2Child.add(options1Items.get(i).getChildren().get(j).getLabel());
            }
            options2Items.add(options2Child);
        }
        // Builds or refreshes the picker only after all three lists are filled, so index i is
        // valid in each.
        initOptions();
    }

    @Override
    public void onQueryProvinceCityFail(ApiMessage<ArrayList<QueryProvinceCityEntity>> message) {
        // On failure the picker is never built, and tapping the location row does nothing.
        Log.d(TAG, "query province city fail");
    }

    @Override
    public void onSubmitInfoSuccess(ApiMessage<ChargingPileApplyInfo> message) {
        Log.d(TAG, "submit charge pile info success");
        // The loading dialog opened in submitRequest is closed before the success layout replaces
        // the form.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        updateSuccessUi();
    }

    @Override
    public void onSubmitInfoFail(ApiMessage<ChargingPileApplyInfo> message) {
        // Shows the server's own message so the user sees why the submission was rejected; the
        // form stays in place for another try.
        Toast.makeText(this, message.getMessage(), Toast.LENGTH_SHORT).show();
        if (mDialog != null) {
            mDialog.dismiss();
        }
        Log.d(TAG, "submit charge pile info fail");
    }

    @Override
    public void onPicUpload(boolean isSuccess, ApiMessage<ArrayList<UploadPicEntity>> message) {
        Log.d(TAG, "upload pic success " + isSuccess);
        // A failed upload only closes the loading dialog; nothing is submitted and no message is
        // shown here.
        if(!isSuccess){
            if (mDialog != null) {
                mDialog.dismiss();
            }
            return;
        }
        // Both URL lists are cleared first, so a repeated submit does not send URLs left over from
        // an earlier upload.
        body.getCertificateUrls().clear();
        body.getSurroundUrls().clear();
        // Each uploaded file is sorted by its fileName tag: "0" adds its URL to the certificate
        // list and "1" adds it to the surround list. Any other value is skipped.
        for (int i = 0; i < message.getResult().size(); i++) {
            if ("0".equals(message.getResult().get(i).getFileName())) {
                body.getCertificateUrls().add(message.getResult().get(i).getAttachment().getUrl());
            } else if ("1".equals(message.getResult().get(i).getFileName())) {
                body.getSurroundUrls().add(message.getResult().get(i).getAttachment().getUrl());
            }

        }
        // Submits only after every URL has been filed; the answer arrives in onSubmitInfoSuccess
        // or onSubmitInfoFail.
        mPresenter.submitApplyInfo(body);
    }

    /**
     * A single request body shared by the text watchers, the region picker, the agent result,
     * submitRequest and onPicUpload. It lasts as long as the activity, so earlier values stay
     * unless they are overwritten.
     */
    ChargingPileApplyInfo body = new ChargingPileApplyInfo();

    private void addEditListener() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher stores the trimmed text after every edit, so the body always holds
                // the current field contents.
                body.setName(s.toString().trim());
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                body.setPhone(s.toString().trim());
            }
        });
        etAdress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                body.setDetail(s.toString().trim());
            }
        });
        etVin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                body.setVin(s.toString().trim());

            }
        });
    }

    /**
     * -1 means no pile style has been chosen yet. The style dialog's confirm action sets the
     * chosen record's id.
     */
    private int pileImageId = -1;
    private List<ChargePileStyleBean.RecordsBean> records;

    @Override
    public void onChargePileTypeCallBack(ApiMessage<ChargePileStyleBean> message) {
        // Each level is checked for null. If any level is missing, records keeps its previous
        // value and the style dialog cannot be opened.
        if (message != null) {
            if (message.getResult() != null) {
                if (message.getResult().getRecords() != null) {
                    records = message.getResult().getRecords();
                }
            }
        }
    }
}
