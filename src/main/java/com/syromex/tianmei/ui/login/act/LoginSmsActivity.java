/*
 * Second login step: shows the phone number passed in the "LOGIN_PHONE" extra, runs a 60-second
 * resend countdown, and sends the typed SMS code with that number through LoginPresenter. The
 * presenter answers through the ViewLogin and ViewGetSms callbacks. A successful login stores the
 * session in SpManager, announces it by EventBus and broadcasts, and closes every activity except
 * the main one. A successful resend request restarts the same countdown, and onDestroy cancels it.
 */
package com.syromex.tianmei.ui.login.act;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.event.LoginEvent;
import com.syromex.tianmei.ui.login.LoginContract;
import com.syromex.tianmei.ui.login.LoginPresenter;
import com.syromex.tianmei.ui.login.body.LoginBody;
import com.syromex.tianmei.ui.login.entity.LoginEntity;
import com.syromex.tianmei.utils.CountDownTimerUtils;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;

import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;

public class LoginSmsActivity extends BaseActivity<LoginPresenter> implements LoginContract.ViewLogin, LoginContract.ViewGetSms, View.OnClickListener {
    Toolbar mToolbar;
    TextView mTvDescSmsPhoneNo;
    AppCompatEditText mEtInputSmsCode;
    TextView mTvDownTimer;
    TextView mTvLogin;
    private CountDownTimerUtils mCountDownTimerUtils = null;
    private String mPhoneNo;

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_sms;
    }

    @Override
    protected void initData() {
        // The phone number is kept for both the resend request and the login request; this method
        // relies on initUi having already looked up mTvDescSmsPhoneNo.
        mPhoneNo = getIntent().getStringExtra("LOGIN_PHONE");
        mTvDescSmsPhoneNo.setText(MessageFormat.format(getResources().getString(R.string.sms_login_phone_no), mPhoneNo));
        // The countdown starts as soon as the screen opens, so the resend button is disabled from
        // the start.
        countDownTimer();
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTvDescSmsPhoneNo = (TextView) findViewById(R.id.tv_descSmsPhoneNo);
        mEtInputSmsCode = (AppCompatEditText) findViewById(R.id.et_inputSmsCode);
        mTvDownTimer = (TextView) findViewById(R.id.tv_downTimer);
        mTvDownTimer.setOnClickListener(this);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(this);
    }


    /**
     * Reuses one timer instance (60000 ms in total, 1000 ms ticks) and installs a fresh listener
     * before each start. The resend button stays unclickable until onFinish turns it back on.
     */
    private void countDownTimer() {
        if (mCountDownTimerUtils == null) {
            // 总时长,计时的时间间隔
            mCountDownTimerUtils = new CountDownTimerUtils(60000, 1000);
        }
        mCountDownTimerUtils.setMyCountDownTimerUtils(new CountDownTimerUtils.MyCountDownTimerUtils() {
            @Override
            public void onChange(long millisUntilFinished) {
                // Integer division drops the fraction of a second, so 59400 ms remaining shows as
                // "59s".
                mTvDownTimer.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // 还原初始化
                mTvDownTimer.setText("重新获取验证码");
                // Blue marks the button as active again; onCaptchaSuccess sets it back to dark
                // grey before restarting the countdown.
                mTvDownTimer.setTextColor(Color.parseColor("#4A9CD6"));
                mTvDownTimer.setClickable(true);
            }
        });
        mCountDownTimerUtils.start();
        mTvDownTimer.setClickable(false);
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess(ApiMessage<LoginEntity> message) {
        LoginEntity result = message.getResult();
        saveUserData(result);
        // Code 5003 still counts as a successful login; its server message is shown in addition to
        // saving the session.
        if (message.getCode() == 5003) {
            showToast(message.getMessage());
        }
    }

    @Override
    public void onLoginFail(ApiMessage<LoginEntity> message) {
        showToast(message.getMessage());
    }

    /**
     * Writes the session to preferences before notifying any listeners. CHECK_PRIVACY is set to
     * "2", whereas OneKeyLoginActivity reads "1" when the key is missing.
     */
    private void saveUserData(LoginEntity result) {
        String nickName = result.getNickName();
        String token = result.getToken();
        String reToken = result.getRefreshToken();
        int id = result.getId();
        int type = result.getType();
        String uuid = result.getUuid();
        String phone = result.getPhone();
        int storeMaster = result.getStoreMaster();

        SpManager.getInstance().putString("CHECK_PRIVACY", "2");
        SpManager.getInstance().putString("LOGIN_NICKNAME", nickName);
        SpManager.getInstance().putString("LOGIN_TOKEN", token);
        SpManager.getInstance().putString("LOGIN_UUID", uuid);
        SpManager.getInstance().putString("LOGIN_REFRESH_TOKEN", reToken);
        SpManager.getInstance().putString("LOGIN_PHONE", phone);
        SpManager.getInstance().putInt("LOGIN_ID", id);
        SpManager.getInstance().putInt("LOGIN_TYPE", type);
        SpManager.getInstance().putInt("LOGIN_STORE_MASTER", storeMaster);
        SpManager.getInstance().putLong("LOGIN_SYSTEM_TIME", System.currentTimeMillis());
        SpManager.getInstance().putBoolean("IS_LOGIN", true);
        // Other screens learn of the login through this LoginEvent and through the "push_ready"
        // and "car_fragment_reload" broadcast actions.
        EventBus.getDefault().post(new LoginEvent(true));
        sendBroadcast(new Intent("push_ready"));
        sendBroadcast(new Intent("car_fragment_reload"));

        // Closes the whole login stack, not just this screen, so the main activity ends up on top.
        mIApp.finishAllActBesidesMain();
    }

    @Override
    public void onCaptchaSuccess(ApiMessage message) {
        showToast(message.getMessage());
        mTvDownTimer.setTextColor(Color.parseColor("#333333"));
        // After the server accepts a new code request, the countdown restarts and the resend
        // button is locked again.
        countDownTimer();
    }

    @Override
    public void onCaptchaFail(ApiMessage message) {
        showToast(message.getMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimerUtils != null) {
            // Cancelling here stops the timer from ticking against views of a destroyed activity.
            mCountDownTimerUtils.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_downTimer:
                LoginBody captchaBody = new LoginBody();
                captchaBody.setPhone(mPhoneNo);
                // Clicks only get through while the button is clickable, which is after a
                // countdown has finished.
                mPresenter.postCaptcha(captchaBody);
                break;
            case R.id.tv_login: {
                // Surrounding whitespace is trimmed, so a code made only of spaces counts as empty
                // and no request is sent.
                String smsCode = mEtInputSmsCode.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    showInfoT("请输入验证码");
                    return;
                }
                // The two-argument LoginBody takes the code first and the phone number second.
                mPresenter.postLogin(new LoginBody(smsCode, mPhoneNo));
                break;
            }
        }
    }
}
