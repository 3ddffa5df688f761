/*
 * Lets the signed-in user view and edit their profile. It loads the profile and the province/city
 * tree through the presenter, fills the form, and sends edits back with updateUserInfo. A new
 * portrait goes through an album picker and a square crop; on save, the cropped file is uploaded
 * first and the returned URL is then put in the update. Whether the permission panel and request
 * appear depends on a flag kept in SpManager. A loaded profile is also cached in SpManager and
 * announced with a LoginEvent, while logout clears the stored login values and finishes all
 * activities.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.event.LoginEvent;
import com.syromex.tianmei.ui.main.market.entity.invoice.dialog.AllDialog;
import com.syromex.tianmei.ui.main.my.contract.UserInfoContract;
import com.syromex.tianmei.ui.main.my.entity.QueryProvinceCityEntity;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;
import com.syromex.tianmei.ui.main.my.presenter.UserInfoPresenter;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.durban.Durban;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * des：个人资料界面
 */
public class UserInfoEditActivity extends BaseActivity<UserInfoPresenter> implements UserInfoContract.ViewQuery, UserInfoContract.ViewUpdate, UserInfoContract.ViewQueryProvinceCity, View.OnClickListener {
    View mParent;
    RefreshLayout mRefreshState;
    Toolbar mToolbar;
    AppCompatImageView mIvPortrait;
    AppCompatEditText mEtUserName;
    TextView mTvUserPhoneNo;
    AppCompatEditText mEtEmail;
    AppCompatCheckBox mCbMale;
    AppCompatCheckBox mCbFemale;
    TextView mTvProvinceCity;
    RelativeLayout mRlLocation;
    AppCompatEditText mEtAddress;
    AppCompatEditText mEtIntroduce;
    TextView loginOut;
    /**
     * Server URL returned by a successful portrait upload; it is sent as picUrl only when
     * non-empty.
     */
    private String portraitImagePath;
    /**
     * Path of the cropped portrait file waiting to be uploaded; when non-empty, the toolbar save
     * uploads it before submitting.
     */
    private String portraitImagePathLocal;
    AppCompatTextView tv_permission_introduce;
    FrameLayout fl_permission;
    /**
     * SpManager key that is set true after this screen's permission request succeeds and reset to
     * false whenever camera permission is found missing.
     */
    private String HAS_REQUESTED_CAMERA_PERMISSION = "hasRequestedCameraPermission";
    private boolean isCameraPermissionGranted;
    private boolean needRequestedCameraPermission;
    private Disposable permissionSubscribe;
    private RxPermissions permissions = new RxPermissions(this);
    private OptionsPickerView mPvOptions;
    /**
     * Province value and city value joined by a comma. Only the picker sets it, so it stays empty
     * until the user picks a location, and it is sent as is in the update.
     */
    private String areaId = "";
    //联动列表数据
    private ArrayList<QueryProvinceCityEntity> options1Items = new ArrayList<>();
    /**
     * City beans per province, in the same order as options1Items; the picker reads city values
     * from here.
     */
    private ArrayList<List<QueryProvinceCityEntity.ChildrenBean>> optionsBeanList = new ArrayList<>();
    /**
     * City labels per province, in the same order as options1Items; the picker shows these as its
     * second column.
     */
    private ArrayList<List<String>> options2Items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    protected UserInfoPresenter getPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mParent = findViewById(R.id.parent);
        mParent.setOnClickListener(this);
        mRefreshState = findViewById(R.id.refreshStatus);
        mToolbar = findViewById(R.id.toolBar);
        mIvPortrait = findViewById(R.id.iv_portrait);
        mIvPortrait.setOnClickListener(this);
        mEtUserName = findViewById(R.id.et_userName);
        mTvUserPhoneNo = findViewById(R.id.tv_userPhoneNo);
        mEtEmail = findViewById(R.id.et_email);
        mCbMale = findViewById(R.id.cb_male);
        mCbFemale = findViewById(R.id.cb_female);
        mRlLocation = findViewById(R.id.rl_location);
        mRlLocation.setOnClickListener(this);
        mTvProvinceCity = findViewById(R.id.tv_provinceCity);
        mEtAddress = findViewById(R.id.et_address);
        mEtIntroduce = findViewById(R.id.et_introduce);
        loginOut = findViewById(R.id.loginOut);
        tv_permission_introduce = findViewById(R.id.tv_permission_introduce);
        fl_permission = findViewById(R.id.fl_permission);
        mToolbar.getTextAction().setTextColor(getResources().getColor(R.color.tm_4A9CD6));
    }

    @Override
    protected void initData() {
        // If the permission is not granted, the stored flag is cleared first, so
        // needRequestedCameraPermission ends up equal to !isCameraPermissionGranted.
        isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
        if (!isCameraPermissionGranted) {
            SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
        }

        needRequestedCameraPermission = !isCameraPermissionGranted && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
        // The profile and the area tree are requested at the same time; each result arrives
        // through its own callback.
        mRefreshState.loading();
        getUserInfo();
        mPresenter.queryProvinceCity();
        // Logout asks for confirmation first. Only click type 1 logs out and sends the
        // "car_fragment_reload" broadcast.
        loginOut.setOnClickListener(v -> {
            AllDialog dialog = new AllDialog(UserInfoEditActivity.this, R.style.transparentFrameWindowStyle);
            dialog.setCancel("取消")

                    .setCancelColor(R.color.mk_txt_6)

                    .setOK("确定")

                    .setOKColor(R.color.colorPrimaryLight)
                    .setContent("是否注销账号")
                    .setClickListener(type -> {
                        switch (type) {
                            case 1:
                                loginOut();
                                mContext.sendBroadcast(new Intent("car_fragment_reload"));
                                break;
                        }
                    });
        });
    }

    private void getUserInfo() {
        mPresenter.getUserInfo();
    }

    @Override
    protected void initAction() {
        super.initAction();
        // The two boxes act as a radio pair: changing one sets the other to the opposite state.
        // setChecked with an unchanged state fires no listener, so the pair does not loop.
        mCbMale.setOnCheckedChangeListener((buttonView, isChecked) -> mCbFemale.setChecked(!isChecked));
        mCbFemale.setOnCheckedChangeListener((buttonView, isChecked) -> mCbMale.setChecked(!isChecked));
        // Retrying from the error page reloads both the profile and the area tree, because either
        // failing request can show that page.
        mRefreshState.setErrorActionListener(v -> {
            getUserInfo();
            mPresenter.queryProvinceCity();
        });
        // With a pending cropped portrait, saving starts the upload, and onPicUpload then
        // continues with requestSubmit; otherwise the form is submitted at once.
        mToolbar.setActionListener(v -> {
            if (!TextUtils.isEmpty(portraitImagePathLocal)) {
                mPresenter.uploadPic(portraitImagePathLocal);
            } else {
                requestSubmit();
            }
        });
        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 昵称中不允许出现空格
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < str.length; i++) {
                        stringBuffer.append(str[i]);
                    }
                    mEtUserName.setText(stringBuffer.toString());
                    mEtUserName.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Stops with a prompt when the trimmed nickname is empty. Otherwise it builds the update from
     * the form fields, the stored login id and phone, and areaId.
     */
    private void requestSubmit() {
        String username = mEtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showInfoT("请输入昵称");
            return;
        }
        UserInfo map = new UserInfo();
        if (!TextUtils.isEmpty(portraitImagePath)) {
            map.setPicUrl(portraitImagePath);
        }
        map.setAddress(mEtAddress.getText().toString().trim());
        map.setArea(areaId);
        map.setIntroduction(mEtIntroduce.getText().toString().trim());
        map.setNickName(username);
        // The login id is stored as an int but sent as a string; after logout it is 0.
        map.setId(String.valueOf(SpManager.getInstance().getInt("LOGIN_ID")));
        map.setPhone(SpManager.getInstance().getString("LOGIN_PHONE"));
        // Sex is sent as 0 when the male box is checked and as 1 in every other case.
        map.setSex(mCbMale.isChecked() ? 0 : 1);
        mPresenter.updateUserInfo(map);
    }

    /**
     * The picker is built only once. setPicker then loads the current lists each time this is
     * called, so reloaded area data replaces the old columns.
     */
    private void initOptions() {
        //条件选择器
        if (mPvOptions == null) {
            mPvOptions = new OptionsPickerBuilder(UserInfoEditActivity.this, (options1, option2, options3, v) -> {
                //返回的分别是各级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "," + options2Items.get(options1).get(option2);
                areaId = String.format("%s,%s", options1Items.get(options1).getValue(), optionsBeanList.get(options1).get(option2).getValue());
                mTvProvinceCity.setText(tx);
            }).setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText(" ")//标题
                    .setSubCalSize(18)
                    .setTitleSize(20)
                    .setTitleColor(Color.parseColor("#FF4A9CD6"))
                    .setSubmitColor(Color.parseColor("#FF4A9CD6"))
                    .setCancelColor(Color.parseColor("#FF4A9CD6"))
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setContentTextSize(18)
                    .setLabels("", "", "区")
                    .isCenterLabel(false)
                    .setCyclic(false, false, false)//是否循环
                    .setSelectOptions(0, 0, 0)//设置默认选中项
                    .setOutSideCancelable(false)//点击背的区域是否关闭
                    .isDialog(false)//是否显示为对话框样式
                    .isRestoreItem(true)
                    .build();
        }
        // Only two columns are given, so the picker shows just province and city.
        mPvOptions.setPicker(options1Items, options2Items);
    }

    /**
     * 获取个人资料成功
     *
     * @param result
     */
    @Override
    public void onGetUserInfoSuccess(ApiMessage<UserInfo> result) {
        setUserInfoToView(result);
    }

    /**
     * 加载个人接口
     *
     * @param result
     */
    private void setUserInfoToView(ApiMessage<UserInfo> result) {
        // A null result shows the error page. Otherwise it fills the form, caches the profile in
        // SpManager, marks the user as logged in and posts LoginEvent(true).
        UserInfo resultUserInfo = result.getResult();
        if (resultUserInfo != null) {
            mRefreshState.content();
            /**头像*/
            String userPortraitUrl = resultUserInfo.getPicUrl();
            // The portrait is cropped to a circle, with the default picture shown while it loads.
            Glide.with(mContext)
                    .load(userPortraitUrl)
                    .transform(new CircleCrop()).placeholder(R.mipmap.holder_portrait_default)
                    .into(mIvPortrait);
            /**昵称*/
            String userName = resultUserInfo.getNickName();
            /**phone*/
            String userPhoneNo = resultUserInfo.getPhone();
            /**居住地址*/
            String userAddress = resultUserInfo.getAddress();
            /**性别*/
            int userSex = resultUserInfo.getSex();
            /**个性签名*/
            String selfIntroduction = resultUserInfo.getIntroduction();
            /**积分*/
            int userIntegral = resultUserInfo.getIntegral();
            /**个人区域*/
            String userLicenses = resultUserInfo.getAreaStr();
            mEtUserName.setText(userName);
            mTvUserPhoneNo.setText(userPhoneNo);
            mTvProvinceCity.setText(userLicenses);
            // Sex 0 checks male and 1 checks female; the paired listeners keep the other box in
            // step.
            mCbMale.setChecked(userSex == 0);
            mCbFemale.setChecked(userSex == 1);
            mEtAddress.setText(TextUtils.isEmpty(userAddress) ? "" : userAddress);
            mEtIntroduce.setText(TextUtils.isEmpty(selfIntroduction) ? "" : selfIntroduction);

            // Nickname, portrait URL, points and area string are cached in SpManager under fixed
            // keys.
            SpManager.getInstance().putString("LOGIN_NICKNAME", userName);
            SpManager.getInstance().putString("USER_PORTRAIT", userPortraitUrl);
            SpManager.getInstance().putInt("USER_INTEGRAL", userIntegral);
            SpManager.getInstance().putString("USER_AREA", userLicenses);
            SpManager.getInstance().putBoolean("IS_LOGIN", true);
            EventBus.getDefault().post(new LoginEvent(true));
        } else {
            mRefreshState.error();
        }
    }

    /**
     * Opens a single-image picker that offers the camera only when isCameraPermissionGranted is
     * true. The chosen image goes to Durban for a 1:1 crop of at most 400x400, saved in the cache
     * directory, and the result comes back to onActivityResult with request code 103.
     */
    private void launchAlbum() {
        Album.image(mContext)
                .singleChoice()
                .widget(Widget.newLightBuilder(mContext).title(R.string.title_pic_choose).
                        statusBarColor(ContextCompat.getColor(mContext, R.color.colorBackground))
                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorBackground)).build()).camera(isCameraPermissionGranted).onResult(result -> {
            if (!result.isEmpty()) {
                Durban.with(mActivity)
                        .title("编辑头像")
                        .statusBarColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                        .toolBarColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                        .inputImagePaths(result.get(0).getPath())
                        .outputDirectory(mContext.getCacheDir().getAbsolutePath())
                        .maxWidthHeight(400, 400)
                        .aspectRatio(1, 1)
                        .requestCode(103)
                        .start();
            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the current portrait stays as it is.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            // The first cropped path becomes the pending portrait and is previewed right away; it
            // is uploaded only when the user saves.
            case 103: {
                if (data != null) {
                    ArrayList<String> list = Durban.parseResult(data);
                    if (!list.isEmpty()) {
                        portraitImagePathLocal = list.get(0);
                        Glide.with(mContext)
                                .load(portraitImagePathLocal)
                                .transform(new CircleCrop())
                                .into(mIvPortrait);
                    }
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onGetUserInfoFail(ApiMessage<UserInfo> result) {
        mRefreshState.error();
    }

    @Override
    public void onUpdateUserInfoSuccess(ApiMessage<UserInfo> result) {
        // On success the server message is shown and the screen closes.
        showToast(result.getMessage());
        finish();
    }

    @Override
    public void onUpdateUserInfoFail(ApiMessage<UserInfo> result) {
        // On failure the screen goes back to the form, so the user can change the data and save
        // again.
        showToast(result.getMessage());
        mRefreshState.content();
    }

    @Override
    public void onPicUpload(boolean isSuccess, ApiMessage<JsonObject> result) {
        if (isSuccess) {
            // The "url" field of the upload result becomes portraitImagePath before the profile
            // update is sent. After a failed upload only the message is shown and no update is
            // sent.
            portraitImagePath = result.getResult().get("url").getAsString();
            requestSubmit();
        } else {
            showToast(result.getMessage());
        }
    }

    /**
     * When this fails nothing happens and the picker is never built, so tapping the location row
     * does nothing.
     */
    @Override
    public void onQueryProvinceCityFail(ApiMessage<ArrayList<QueryProvinceCityEntity>> result) {

    }

    @Override
    public void onQueryProvinceCitySuccess(ApiMessage<ArrayList<QueryProvinceCityEntity>> result) {
        // The lists are cleared before they are filled, so a reload after a retry does not add
        // duplicate provinces.
        options1Items.clear();
        optionsBeanList.clear();
        options2Items.clear();

        options1Items.addAll(result.getResult());
        // For each province, its city beans and their labels are added at the same index. For
        // example, a province with cities A and B gives optionsBeanList[i] = [A, B] and
        // options2Items[i] = ["A", "B"].
        for (int i = 0; i < options1Items.size(); i++) {//遍历省份
            optionsBeanList.add(options1Items.get(i).getChildren());
            ArrayList<String> cityList = new ArrayList<>();
            for (int c = 0; c < options1Items.get(i).getChildren().size(); c++) {//遍历该省份的所有城市
                cityList.add(options1Items.get(i).getChildren().get(c).getLabel());
            }
            options2Items.add(cityList);
        }
        initOptions();
    }

    @Override
    public void onAllError(Throwable t, ServerErrorEntity build) {
        // Any error passed to onAllError shows the full error page, whichever request failed.
        mRefreshState.error();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a permission request that is still pending, so its callback cannot touch views
        // after the activity is destroyed.
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_portrait:
                // The permission flag is recomputed on each tap, as in initData, because the user
                // may have changed permissions since then.
                isCameraPermissionGranted = permissions.isGranted(Manifest.permission.CAMERA);
                if (!isCameraPermissionGranted) {
                    SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);
                }

                needRequestedCameraPermission = !isCameraPermissionGranted && !SpManager.getInstance().getBoolean(HAS_REQUESTED_CAMERA_PERMISSION, false);

                // A missing storage read permission also forces the request, even when the camera
                // permission is granted.
                if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    needRequestedCameraPermission = true;
                }

                if (needRequestedCameraPermission) {
                    fl_permission.setVisibility(View.VISIBLE);
                    tv_permission_introduce.setText("相机权限使用说明：\n用于扫描二维码绑定车辆、拍照申请充电桩、意见反馈、上传头像拍照录制视频等场景 \n读写手机存储权限使用说明：\n用于申请充电桩、发布动态、绑定车辆、识别图片二维码、上传头像读取本地图库以及拍照录视频等场景");
                    // The request emits true only when all three permissions are granted. Only
                    // then is the flag stored and the album opened; the explanation panel is
                    // hidden in both cases.
                    permissionSubscribe = permissions.request(Manifest.permission.CAMERA
                            , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                        if (aBoolean) {
                                            isCameraPermissionGranted = aBoolean;
                                            needRequestedCameraPermission = false;
                                            SpManager.getInstance().putBoolean(HAS_REQUESTED_CAMERA_PERMISSION, true);

                                            launchAlbum();
                                        }
                                        fl_permission.setVisibility(View.GONE);
                                    }
                            );
                } else {
                    fl_permission.setVisibility(View.GONE);
                    launchAlbum();
                }
                break;
            case R.id.parent:
                // A tap on the background only hides the keyboard.
                MethodUtils.hintKeyBoard(mActivity);
                break;
            case R.id.rl_location:
                MethodUtils.hintKeyBoard(mActivity);
                // The picker exists only after the area tree has loaded, so before that the tap
                // only hides the keyboard.
                if (mPvOptions != null) {
                    mPvOptions.show();
                }
                break;
        }
    }

    @Override
    protected void loginOut() {
        SpManager.getInstance().putString("LOGIN_NICKNAME", null);
        SpManager.getInstance().putString("LOGIN_TOKEN", null);
        SpManager.getInstance().putString("LOGIN_UUID", null);
        SpManager.getInstance().putString("LOGIN_REFRESH_TOKEN", null);
        SpManager.getInstance().putString("LOGIN_PHONE", null);
        SpManager.getInstance().putInt("LOGIN_ID", 0);
        SpManager.getInstance().putBoolean("IS_LOGIN", false);
        SpManager.getInstance().putBoolean("tboxBeaconFlag", false);
        showToast("注销账号成功");
        /*结束所有的Activity*/
        IApp.getInstance().finishAllAct();
    }

}
