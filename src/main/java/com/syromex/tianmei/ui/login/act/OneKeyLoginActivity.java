/*
 * Tries carrier one-tap login through the JVerification SDK. It falls back to the SMS login screen
 * when the network can't support it or authorization fails. A successful authorization passes the
 * returned token to LoginPresenter, whose ViewLogin callbacks store the session in SpManager,
 * notify other screens and close this activity. The screen itself only holds a progress layout,
 * while the SDK shows its own login page styled by JVerifyUIConfigHelper.
 */
package com.syromex.tianmei.ui.login.act;

import android.content.Intent;
import android.os.Build;
import android.widget.LinearLayout;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.syromex.tianmei.R;
import com.syromex.tianmei.SendUUidService;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.event.LoginEvent;
import com.syromex.tianmei.ui.login.LoginContract;
import com.syromex.tianmei.ui.login.LoginPresenter;
import com.syromex.tianmei.ui.login.body.LoginBody;
import com.syromex.tianmei.ui.login.entity.LoginEntity;
import com.syromex.tianmei.utils.JverifyHepler.JVerifyUIConfigHelper;
import com.syromex.tianmei.utils.SpManager;

import org.greenrobot.eventbus.EventBus;

public class OneKeyLoginActivity extends BaseActivity<LoginPresenter> implements LoginContract.ViewLogin {
    LinearLayout mProgressBar;
    /**
     * Result codes compared against the first argument of the JVerificationInterface.loginAuth
     * callback.
     */
    public static final int CODE_LOGIN_SUCCESS = 6000;
    public static final int CODE_LOGIN_FAILED = 6001;
    public static final int CODE_LOGIN_CANCELD = 6002;

    /**
     * Success code expected from JVerificationInterface.getToken.
     */
    public static final int FETCH_TOKEN_SUCCESS = 2000;
    public static final int VERIFY_CONSISTENT = 9000;
    private String mJpushOperatorToken;

    private String check_privacy;

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_key_login;
    }

    @Override
    protected void initData() {
        // Read before verification starts; a missing value gives "1", and a completed login writes
        // "2".
        check_privacy = SpManager.getInstance().getString("CHECK_PRIVACY", "1");
        startJVerify();
    }

    @Override
    protected void initUi() {
        super.initUi();
        mProgressBar = (LinearLayout) findViewById(R.id.progressbar);
    }

    private void startUUIdService() {
        Intent intent = new Intent(this, SendUUidService.class);

        //注意O版本后台服务开启方式的改变
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // On Android O and later (above N_MR1), a background service has to be started with
            // startForegroundService.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    private void getJpushOperatorToken() {
        // Waits up to 5000 ms for an operator token; any other result code sends the user to SMS
        // login.
        JVerificationInterface.getToken(this, 5000, (i, s, s1) -> {
            if (i == FETCH_TOKEN_SUCCESS) {
                mJpushOperatorToken = s;
            } else {
                startSmsVerifyLogin();
            }
        });
    }

    private void startJVerify() {
        // Checked first, so a device without a supported network never sees the SDK page.
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(this);
        if (!verifyEnable) {
            showToast("当前网络环境不支持一键登录");
            startSmsVerifyLogin();
            // startSmsVerifyLogin already finishes this activity, so this call repeats that
            // finish.
            finish();
            return;
        }
        JVerificationInterface.setCustomUIWithConfig(JVerifyUIConfigHelper.getFullScreenPortraitConfig(mContext), JVerifyUIConfigHelper.getFullScreenLandscapeConfig(mContext));
        // The result is handled on the UI thread because every branch starts activities, shows
        // toasts or finishes the screen.
        JVerificationInterface.loginAuth(this, true, (i, s, s1) -> {
            this.runOnUiThread(() -> {
                if (i == CODE_LOGIN_SUCCESS) {
                    // On 6000 the second callback argument is sent to the server as the login
                    // token through the single-argument LoginBody.
                    mPresenter.postLogin(new LoginBody(s));
                } else if (i == CODE_LOGIN_CANCELD) {
                    // Cancelling (6002) only closes this screen; SMS login is not opened.
                    finish();
                    return;
                } else {
                    // Any other code, including 6001, falls back to SMS login.
                    startSmsVerifyLogin();
                    showToast("登录失败");
                    finish();
                }
            });
        });
    }

    /**
     * Opens LoginGetSmsActivity and closes this screen, so back navigation doesn't return to it.
     */
    private void startSmsVerifyLogin() {
        startAct(LoginGetSmsActivity.class);
        finish();
    }

    @Override
    public void onLoginSuccess(ApiMessage<LoginEntity> message) {
        LoginEntity result = message.getResult();
        saveUserData(result);
        if (message.getCode() == 5003) {
            showToast(message.getMessage());
        }
    }

    /**
     * Uses the same preference keys as the SMS screen but closes only this activity, not the whole
     * login stack.
     */
    private void saveUserData(LoginEntity result) {
        String nickName = result.getNickName();
        String token = result.getToken();
        String reToken = result.getRefreshToken();
        int id = result.getId();
        int type = result.getType();
        int storeMaster = result.getStoreMaster();
        String uuid = result.getUuid();
        String phone = result.getPhone();

        SpManager.getInstance().putString("CHECK_PRIVACY", "2");
        SpManager.getInstance().putString("LOGIN_NICKNAME", nickName);
        SpManager.getInstance().putString("LOGIN_TOKEN", token);
        SpManager.getInstance().putString("LOGIN_UUID", uuid);
        SpManager.getInstance().putString("LOGIN_REFRESH_TOKEN", reToken);
        SpManager.getInstance().putString("LOGIN_PHONE", phone);
        SpManager.getInstance().putInt("LOGIN_ID", id);
        SpManager.getInstance().putInt("LOGIN_TYPE", type);
        SpManager.getInstance().putInt("LOGIN_STORE_MASTER", storeMaster);
        SpManager.getInstance().putBoolean("IS_LOGIN", true);
        SpManager.getInstance().putLong("LOGIN_SYSTEM_TIME", System.currentTimeMillis());
        EventBus.getDefault().post(new LoginEvent(true));
        sendBroadcast(new Intent("push_ready"));
        sendBroadcast(new Intent("car_fragment_reload"));
        finish();
    }

    @Override
    public void onLoginFail(ApiMessage<LoginEntity> message) {
        showToast(message.getMessage());
        // A rejected login closes the screen without offering SMS login.
        finish();
    }
}
