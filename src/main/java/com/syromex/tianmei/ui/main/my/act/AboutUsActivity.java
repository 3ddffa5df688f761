/*
 * Shows the installed app version, a tappable contact number and links to agreement pages, and
 * checks for a newer release. initParam reads the version name from the PackageManager, and initUi
 * prints it. onCreate asks the presenter for the latest version and registers a receiver for
 * download progress. The presenter's answer arrives in onVersionChecked, which compares dotted
 * versions and may show a non-cancelable dialog whose action broadcasts the download URL. Progress
 * broadcasts update the label and finish the activity at 100, and a successful result for request
 * 103 broadcasts an install request.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.dialog.VersionCheckDialogFragment;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.main.my.contract.AboutUsContract;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;
import com.syromex.tianmei.ui.main.my.presenter.AboutUsPresenter;
import com.syromex.tianmei.utils.MethodUtils;

import java.util.Locale;

public class AboutUsActivity extends BaseActivity<AboutUsContract.Presenter> implements AboutUsContract.View, View.OnClickListener {
    TextView mTvAppVersion;
    TextView mTvWebsite;
    TextView mTvEmail;
    TextView mTvPhoneNo;
    TextView mTvUpdate;
    RelativeLayout mRlProtocol;
    RelativeLayout rl_protocol_privacy_agreement;

    private String versionName;
    /**
     * Latest version string from the server; null until a successful check stores it.
     */
    private String code;
    /**
     * Created lazily once and reused for later checks.
     */
    private VersionCheckDialogFragment versionCheckDialogFragment;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0, which shows as 0%.
            int progress = intent.getIntExtra("progress", 0);
            if (progress == 100) {
                finish();
            } else {
                // Progress 42 renders as "下载中 42%", because %% emits a literal percent sign; any
                // progress below 100 also dismisses the dialog.
                mTvUpdate.setText(String.format(Locale.CHINA, "下载中 %d%%", progress));
                if (versionCheckDialogFragment != null) {
                    versionCheckDialogFragment.dismiss();
                }
            }

        }
    };

    @Override
    protected void initUi() {
        super.initUi();
        mTvAppVersion = (TextView) findViewById(R.id.tv_appVersion);
        mTvWebsite = (TextView) findViewById(R.id.tv_website);
        mTvEmail = (TextView) findViewById(R.id.tv_email);
        mTvPhoneNo = (TextView) findViewById(R.id.tv_phoneNo);
        mTvPhoneNo.setOnClickListener(this);
        mTvUpdate = (TextView) findViewById(R.id.tv_update);
        mRlProtocol = (RelativeLayout) findViewById(R.id.rl_protocol);
        rl_protocol_privacy_agreement = (RelativeLayout) findViewById(R.id.rl_protocol_privacy_agreement);
        mRlProtocol.setOnClickListener(this);
        rl_protocol_privacy_agreement.setOnClickListener(this);
        findViewById(R.id.update_parent).setOnClickListener(this);
        // If the version lookup failed, versionName is null and this shows "Vnull".
        mTvUpdate.setText(String.format("V%s", versionName));
        mTvAppVersion.setText(String.format("V%s", versionName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer comes back asynchronously through onVersionChecked.
        mPresenter.checkVersion();
        registerReceiver(receiver, new IntentFilter("app_update_progress"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initParam() {
        super.initParam();
        PackageManager packageManager = mContext.getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On failure versionName stays null, and the isEmpty check in onVersionChecked then
            // skips the comparison.
            showFailT("获取app版本失败");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected AboutUsContract.Presenter getPresenter() {
        return new AboutUsPresenter(this);
    }

    @Override
    public void onVersionChecked(boolean success, ApiMessage<VersionCheckBean> msg) {
        // Requires both a completed request and a successful API status.
        if (success && msg.isSuccess()) {
            VersionCheckBean result = msg.getResult();
            if (result == null) {
                return;
            }
            // Stored before the isForce test, so the update_parent click can compare against it
            // even when no dialog is shown.
            code = result.getVersionCode();
            Integer isForce = result.getIsForce();
            // An isForce value of 2 suppresses the update dialog entirely.
            if (isForce != null && isForce == 2) {
                return;
            }
            // A non-numeric version segment makes parseInt throw; the catch below swallows it and
            // no dialog appears.
            try {
                boolean update = false;
                // If either version is empty, update stays false.
                if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(versionName)) {
                    update = checkVersion(versionName, code);
                }
                if (update) {
                    if (versionCheckDialogFragment == null) {
                        versionCheckDialogFragment = new VersionCheckDialogFragment();
                        versionCheckDialogFragment.setCancelable(false);
                        // The action is attached only when the dialog is first created, so later
                        // shows reuse it.
                        versionCheckDialogFragment.setUpdateAction((dialogFragment, view, data) -> {
                            dialogFragment.dismiss();
                            if (data != null) {
                                VersionCheckBean extra = data.getExtra();
                                if (extra != null) {
                                    // Only hands the URL to a receiver of "app_update"; no
                                    // download starts here.
                                    mContext.sendBroadcast(new Intent("app_update").putExtra("url", extra.getUrl()));
                                }

                            }
                        });
                    }
                    // The dialog is forced only when isForce equals 1; result is passed as the
                    // extra so the action can read its URL.
                    versionCheckDialogFragment.show(getSupportFragmentManager(), "version", new VersionCheckDialogFragment.Data(result.getVersionName(), result.getVersionContent(), result, result.getIsForce() != null && result.getIsForce() == 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // A result for request 103 triggers the install broadcast.
            case 103:
                sendBroadcast(new Intent("app_update_install"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phoneNo:
                String phoneNo = mTvPhoneNo.getText().toString().trim();
                // A blank number does nothing.
                if (TextUtils.isEmpty(phoneNo)) {
                    break;
                }
                MethodUtils.callPhone(mContext, phoneNo);
                break;
            case R.id.update_parent:
                // The check is asynchronous, so the comparison below uses the code from the
                // previous check, matched as exact strings: "1.2" and "1.2.0" differ and no toast
                // appears.
                mPresenter.checkVersion();
                if (versionName.equals(code)) {
                    showToastCenter("您的应用已为最新版本");
                }
                break;
            case R.id.rl_protocol:
                // Both agreement rows open LinkActivity with a Link carrying id 0, a title, the
                // page URL and null.
                startActivity(new Intent(mContext, LinkActivity.class).putExtra("link", new Link(0, "示例汽车用户协议", "https://tsp.vendor.example/tianmei/protocol/ui/#/user_agreement", null)));
                break;
            case R.id.rl_protocol_privacy_agreement:
                startActivity(new Intent(mContext, LinkActivity.class).putExtra("link", new Link(0, "示例汽车隐私政策", "https://tsp.vendor.example/tianmei/protocol/ui/#/privacy_agreement", null)));
                break;
            default:
                break;
        }
    }

    // Returns true when the dotted version in code is newer than version
    private boolean checkVersion(String version, String code) {
        String[] versionVal = version.split("\\.");
        String[] codeVal = code.split("\\.");
        int versionLen = versionVal.length;
        int codeLen = codeVal.length;
        // A missing segment counts as 0: "1.2" against "1.2.1" compares 0 with 1 at the third
        // segment and returns true.
        for (int i = 0, maxLen = Math.max(versionLen, codeLen); i < maxLen; i++) {
            int vv = 0;
            int cc = 0;
            if (i < versionLen) {
                vv = Integer.parseInt(versionVal[i]);
            }
            if (i < codeLen) {
                cc = Integer.parseInt(codeVal[i]);
            }
            // Segments compare as numbers, not text: "1.10" against "1.9" gives 10 > 9, so false.
            if (vv != cc) {
                return vv < cc;
            }
        }
        // Equal versions, such as "1.2" and "1.2.0", are not an update.
        return false;
    }
}
