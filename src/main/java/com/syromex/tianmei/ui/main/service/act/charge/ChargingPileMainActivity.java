/*
 * Entry screen for charging piles with three actions: opening the application-process web page in
 * TitleLinkActivity, applying to set up a pile, and scanning a QR code. Apply and scan do nothing
 * unless isLogin returns true. Scanning first checks the camera permission through RxPermissions.
 * When the permission is missing, an explanation panel stays visible while the system request is
 * pending and is hidden once the user answers. The pending request's subscription is disposed in
 * onDestroy.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.main.my.act.CodeScanActivity;
import com.syromex.tianmei.ui.main.service.ServicePresenter;
import com.syromex.tianmei.widget.Toolbar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

public class ChargingPileMainActivity extends BaseActivity<ServicePresenter> implements View.OnClickListener {
    private LinearLayout lLearn;
    private TextView tvApp;
    private TextView tvScan;
    Toolbar mToolbar;
    private RxPermissions permissions;
    private Disposable permissionSubscribe;
    AppCompatTextView tv_permission_introduce;
    FrameLayout fl_permission;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chargingpile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initUi() {
        super.initUi();
        lLearn = (LinearLayout) findViewById(R.id.lLearn);
        tvApp = (TextView) findViewById(R.id.tvApp);
        tvScan = (TextView) findViewById(R.id.tvScan);
        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        tv_permission_introduce = (AppCompatTextView) findViewById(R.id.tv_permission_introduce);
        fl_permission = (FrameLayout) findViewById(R.id.fl_permission);
        lLearn.setOnClickListener(this);
        tvApp.setOnClickListener(this);
        tvScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.lLearn:
                // Opens the application-process page, titled from R.string.label_apply_process,
                // inside TitleLinkActivity.
                startActivity(new Intent(mContext, TitleLinkActivity.class)
                        .putExtra("link", new Link(0, getString(R.string.label_apply_process), "https://tsp.example/app/v2/ui/#/applicationProcess", null)));
                break;
            case R.id.tvApp:
                //申请设置充电桩
                if (isLogin()) {
                    startActivity(new Intent(this, ApplyPileActivity.class));
                }
                break;
            case R.id.tvScan:
                startScanActivity();
                break;
        }
    }

    private void startScanActivity() {
        if (isLogin()) {
            // Created on first use and reused on later taps.
            if (permissions == null) {
                permissions = new RxPermissions(this);
            }
            String permission = Manifest.permission.CAMERA;
            boolean granted = permissions.isGranted(permission);
            // When the permission is already granted, the scanner opens at once without a request
            // and the explanation panel stays hidden.
            if (granted) {
                fl_permission.setVisibility(View.GONE);
                startAct(CodeScanActivity.class);
            } else {
                // The explanation is shown before the system prompt appears, so the user can read
                // why the camera is needed while answering it.
                fl_permission.setVisibility(View.VISIBLE);
                tv_permission_introduce.setText("相机权限使用说明：\n用于扫描二维码绑定车辆、拍照申请充电桩、意见反馈、上传头像拍照录制视频等场景");
                // The subscription is kept so that onDestroy can cancel a request still pending
                // when the screen closes.
                permissionSubscribe = permissions.request(permission).subscribe(granted1 -> {
                    // The panel is hidden for both answers; only a grant opens the scanner, and a
                    // refusal shows a failure hint.
                    fl_permission.setVisibility(View.GONE);
                    if (granted1) {
                        startAct(CodeScanActivity.class);
                    } else {
                        showFailT(getString(R.string.hint_permission_reject));
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late permission result from touching this activity's views after it is
        // destroyed.
        if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
            permissionSubscribe.dispose();
        }
    }
}
