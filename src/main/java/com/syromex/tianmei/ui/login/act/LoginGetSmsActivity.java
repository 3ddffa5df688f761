/*
 * Runs phone login in three steps: fetch an image captcha keyed by a timestamp, request an SMS
 * code using the phone, the image code and that timestamp, then log in with the phone and SMS
 * code. Both requests go through LoginPresenter, and both are blocked unless the agreement box is
 * ticked. The box starts ticked when the CHECK_PRIVACY preference holds anything other than "1",
 * and a successful login writes "2" to it. After the SMS request succeeds, a 60-second countdown
 * replaces the get-code button. On login, user data is stored, other screens are notified, and
 * every activity except main is finished.
 */
package com.syromex.tianmei.ui.login.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.Gson;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.event.LoginEvent;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.login.LoginContract;
import com.syromex.tianmei.ui.login.LoginPresenter;
import com.syromex.tianmei.ui.login.body.LoginBody;
import com.syromex.tianmei.ui.login.entity.LoginEntity;
import com.syromex.tianmei.ui.main.car.entity.BitmapCodeBean;
import com.syromex.tianmei.utils.BitmapUtils;
import com.syromex.tianmei.utils.CountDownTimerUtils;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.Toolbar;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Both view interfaces are implemented because the presenter casts this one view to either of
 * them.
 */
public class LoginGetSmsActivity extends BaseActivity<LoginPresenter> implements LoginContract.ViewGetSms, LoginContract.ViewLogin, View.OnClickListener {

    private static final String TAG = LoginGetSmsActivity.class.getName();
    Toolbar mToolbar;
    AppCompatEditText mEtInputPhoneNo;
    TextView mTvGetSmsCode;
    TextView mAgreement;
    ImageView iv_ischecked;
    /**
     * This flag mirrors the checkbox image. The two are always changed together in initUi and in
     * onClick.
     */
    boolean ischecked = false;
    AppCompatEditText et_inputBitmapNo;
    TextView tv_login;
    AppCompatEditText et_inputSmsNo;
    ImageView iv_bitmap_no;
    TextView mTvDownTimer;

    private String check_privacy;
    /**
     * This is set on every captcha fetch and sent as checkKey with the SMS request, so it must
     * belong to the image currently shown. Refreshing the image replaces it.
     */
    private long timestamp;

    /**
     * The timer is created on the first countdown and reused afterwards; only its listener is
     * replaced each time.
     */
    private CountDownTimerUtils mCountDownTimerUtils = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_get_bitmap_sms;
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void initData() {
        // The first image captcha is loaded as soon as the screen starts.
        getBitmapUrl();
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEtInputPhoneNo = (AppCompatEditText) findViewById(R.id.et_inputPhoneNo);
        mTvGetSmsCode = (TextView) findViewById(R.id.tv_getSmsCode);
        mAgreement = (TextView) findViewById(R.id.agreement);
        iv_ischecked = (ImageView) findViewById(R.id.iv_ischecked);
        et_inputBitmapNo = (AppCompatEditText) findViewById(R.id.et_inputBitmapNo);
        tv_login = (TextView) findViewById(R.id.tv_login);
        et_inputSmsNo = (AppCompatEditText) findViewById(R.id.et_inputSmsNo);
        iv_bitmap_no = (ImageView) findViewById(R.id.iv_bitmap_no);
        // Back always finishes this screen. It also opens the one-key login screen when NetUtil's
        // network type is not 2 and a network is connected.
        mToolbar.setActionBackListener((v) -> {
            finish();
            if (NetUtil.getNetWorkInfoType(mContext) != 2) {
                if (NetUtil.isNetworkConnected(mContext)) {
                    startAct(OneKeyLoginActivity.class);
                }
            }
        });
        mAgreement.setText(Html.fromHtml("我已阅读并同意《<font color='#8998FF'>云帆用户协议条款与隐私政策</font>》"));
        mTvDownTimer = (TextView) findViewById(R.id.tv_downTimer);
        mTvDownTimer.setOnClickListener(this);
        mTvGetSmsCode.setOnClickListener(this);
        iv_ischecked.setOnClickListener(this);
        iv_bitmap_no.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        // A missing preference reads as "1" and leaves the box unticked. Any other value, such as
        // the "2" written after a login, starts it ticked.
        check_privacy = SpManager.getInstance().getString("CHECK_PRIVACY", "1");
        if (check_privacy != null && !check_privacy.equals("1")) {
            iv_ischecked.setImageResource(R.mipmap.check_box_checked);
            ischecked = true;
        } else {
            iv_ischecked.setImageResource(R.mipmap.check_box_unchecked);
            ischecked = false;
        }
    }

    @Override
    protected void initAction() {
        super.initAction();
        mAgreement.setOnClickListener(view -> {
            startActivity(new Intent(mContext, LinkActivity.class).putExtra("link", new Link(0,
                    "用户协议条款与隐私政策", "https://api.example/tianmei/protocol/ui/", null)));
        });
    }

    @Override
    public void onCaptchaSuccess(ApiMessage response) {
        showToast(response.getMessage());
        // The UI switch is posted through runOnUiThread: the timer label is shown, the get-code
        // button is hidden and the countdown starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvDownTimer.setVisibility(View.VISIBLE);
                mTvGetSmsCode.setVisibility(View.GONE);
                countDownTimer();
            }
        });
    }

    @Override
    public void onCaptchaFail(ApiMessage response) {
        showToast(response.getMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ischecked://协议
                if (ischecked) {
                    iv_ischecked.setImageResource(R.mipmap.check_box_unchecked);
                    ischecked = false;
                } else {
                    iv_ischecked.setImageResource(R.mipmap.check_box_checked);
                    ischecked = true;
                }
                break;
            // The checks run in order: agreement, then phone, then image code. Each field is
            // trimmed, and an empty field stops the request with a prompt.
            case R.id.tv_getSmsCode://获取验证码
                if (ischecked) {
                    String phone_number = mEtInputPhoneNo.getText().toString().trim();
                    if (phone_number.equals("")) {
                        showInfoT("请输入手机号");
                        return;
                    }
                    String bitmap_no = et_inputBitmapNo.getText().toString().trim();
                    if (bitmap_no.equals("")) {
                        showInfoT("请输入图片验证码");
                        return;
                    }
                    LoginBody loginBody = new LoginBody();
                    loginBody.setPhone(phone_number);
                    // The server key is the timestamp from the latest getBitmapUrl call, matching
                    // the image on screen.
                    loginBody.setCheckKey(timestamp);
                    loginBody.setImgCaptcha(bitmap_no);
                    mPresenter.postCaptcha(loginBody);

                } else {
                    showInfoT("请勾选协议");
                }
                break;
            case R.id.iv_bitmap_no:   //图片验证
                getBitmapUrl();
                break;
            // Login needs the agreement, the SMS code and the phone, checked in that order. The
            // image code is not sent here, and the LoginBody constructor takes the SMS code first.
            case R.id.tv_login:      //登录 或者 注册
                if (ischecked) {
                    String sms_no = et_inputSmsNo.getText().toString().trim();
                    if (TextUtils.isEmpty(sms_no)) {
                        showInfoT("请输入短信验证码");
                        return;
                    }
                    String phone_number2 = mEtInputPhoneNo.getText().toString().trim();
                    if (phone_number2.equals("")) {
                        showInfoT("请输入手机号");
                        return;
                    }
                    mPresenter.postLogin(new LoginBody(sms_no, phone_number2));

                } else {
                    showInfoT("请勾选协议");
                }
                break;

        }
    }

    // 获取图片的url
    public void getBitmapUrl() {
        // A new client is built on each call, with 10-second connect, write and read timeouts and
        // no retry after a failed connection.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        // The millisecond timestamp is appended to the path. For example, 1234 gives a URL ending
        // in ".../randomImage/1234".
        timestamp = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://api.example/tianmei/hzx/api/sys/app/randomImage/")
                .append(timestamp);
        JSONObject jsonObject = new JSONObject();
        Request request = new Request.Builder()
                .addHeader("content-type", "application/json")
                .url(RequestUrl.backend(stringBuilder.toString()))
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request off the main thread, and OkHttp calls back on a background
        // thread, so all view changes are posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showInfoT("图片验证码加载失败，请点击图片重试"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any exception while reading or parsing the body is caught and printed, and the
                // image is then left unchanged.
                try {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        // string() reads the whole body once. The same text is then parsed both as
                        // a JSONObject and by Gson.
                        String body = responseBody.string();
                        JSONObject object = new JSONObject(body);
                        BitmapCodeBean bitmapCodeBean = new Gson().fromJson(body, BitmapCodeBean.class);
                        // Only a response code of 0 leads to decoding the base64 result into a
                        // bitmap.
                        if (bitmapCodeBean != null && bitmapCodeBean.getCode() == 0) {
                            final Bitmap bitmap = BitmapUtils.base64ToBitmap(bitmapCodeBean.getResult());  // base 64 转成bitmap 格式
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null) {
                                        iv_bitmap_no.setImageBitmap(bitmap);
                                    }
                                    iv_bitmap_no.setImageBitmap(bitmap);
                                }
                            });

                        }
                        int code = object.getInt("code");
                        Log.d(TAG, "onResponse: " + body);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The timer runs 60000 ms and ticks every 1000 ms. A tick value of 59000 is shown as "59s".
     */
    private void countDownTimer() {
        if (mCountDownTimerUtils == null) {
            //总时长60秒，间隔时长1秒
            mCountDownTimerUtils = new CountDownTimerUtils(60 * 1000, 1000);
        }
        mCountDownTimerUtils.setMyCountDownTimerUtils(new CountDownTimerUtils.MyCountDownTimerUtils() {
            @Override
            public void onChange(long value) {
                mTvDownTimer.setText(String.valueOf(value / 1000) + "s");
            }

            @Override
            public void onFinish() {
                mTvDownTimer.setText("重新获取验证码");
                mTvDownTimer.setTextColor(Color.parseColor("#4A9CD6"));
                mTvDownTimer.setClickable(false);
                mTvDownTimer.setVisibility(View.GONE);
                mTvGetSmsCode.setVisibility(View.VISIBLE);
            }
        });
        //开始倒计时
        mCountDownTimerUtils.start();
        // The countdown label is made non-clickable while it counts.
        mTvDownTimer.setClickable(false);
    }

    @Override
    public void onLoginSuccess(ApiMessage<LoginEntity> response) {
        // User data is saved for every successful login. Code 5003 additionally shows the server
        // message as a toast.
        saveUserData(response.getResult());
        if (response.getCode() == 5003) {
            showToast(response.getMessage());
        }
    }

    @Override
    public void onLoginFail(ApiMessage<LoginEntity> response) {
        showToast(response.getMessage());
    }

    /**
     * Saves the login result to preferences, then notifies the rest of the app. Setting
     * CHECK_PRIVACY to "2" makes the agreement box start ticked next time.
     */
    private void saveUserData(LoginEntity responseData) {
        String nickName = responseData.getNickName();
        String token = responseData.getToken();
        String refreshToken = responseData.getRefreshToken();
        int id = responseData.getId();
        int type = responseData.getType();
        String uuid = responseData.getUuid();
        String phone_user = responseData.getPhone();
        int storeMaster = responseData.getStoreMaster();

        SpManager.getInstance().putString("CHECK_PRIVACY", "2");//用户协议条款与隐私政策
        SpManager.getInstance().putString("LOGIN_NICKNAME", nickName);
        SpManager.getInstance().putString("LOGIN_TOKEN", token);
        SpManager.getInstance().putString("LOGIN_UUID", uuid);
        SpManager.getInstance().putString("LOGIN_REFRESH_TOKEN", refreshToken);
        SpManager.getInstance().putString("LOGIN_PHONE", phone_user);
        SpManager.getInstance().putInt("LOGIN_ID", id);
        SpManager.getInstance().putInt("LOGIN_TYPE", type);
        SpManager.getInstance().putInt("LOGIN_STORE_MASTER", storeMaster);
        // The login time is recorded as the current time in milliseconds.
        SpManager.getInstance().putLong("LOGIN_SYSTEM_TIME", System.currentTimeMillis());
        SpManager.getInstance().putBoolean("IS_LOGIN", true);

        // A LoginEvent is posted on the default bus and two broadcasts are sent, then every
        // activity except main is finished, including this one.
        EventBus.getDefault().post(new LoginEvent(true));
        sendBroadcast(new Intent("push_ready"));
        sendBroadcast(new Intent("car_fragment_reload"));
        mIApp.finishAllActBesidesMain();
    }
}
