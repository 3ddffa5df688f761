/*
 * Base for every screen: onCreate fills the shared context fields, inflates the layout, binds
 * views, styles the status bar and obtains the presenter before any init hook runs. Subclasses
 * override the hooks and the status-bar switches. The helpers share SharedPreferences keys through
 * SpManager: loginOut clears the keys that isLogin and the rest of the app read. isDoubleClick
 * keeps its last-click time on the view itself, so the guard needs no field here.
 */
package com.syromex.tianmei.base.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.T;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.Calendar;

import butterknife.ButterKnife;
import retrofit2.HttpException;

/**
 * The activity twin of BaseFragment: sets getLayoutId() as the content, binds the views and runs
 * the init hooks in the order initParam, initUi, initData, initAction.
 */
public abstract class BaseActivity<P> extends RxAppCompatActivity implements BaseView {
    protected P mPresenter;
    protected Context mContext;
    protected FragmentActivity mActivity;
    protected IApp mIApp;
    /**
     * Bound to the main looper, so anything posted runs on the UI thread whichever thread posts
     * it.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The cast requires the Application class to implement IApp, otherwise onCreate throws
        // ClassCastException.
        mIApp = (IApp) getApplication();
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        initStatusBar();
        // The presenter is assigned first so every hook can use it.
        mPresenter = getPresenter();
        initParam();
        initUi();
        initData();
        initAction();
    }

    /**
     * A transparent status bar over the content for screens that ask for it; otherwise a white
     * bar with dark icons above the content, unless the screen turns that off.
     */
    private void initStatusBar() {
        // Checked first, so a screen asking for a transparent bar gets it even when
        // withTranslucent stays true; if both are false no ImmersionBar call is made and the theme
        // decides.
        if (isUseTransparentStatus()) {
            ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        } else if (withTranslucent()) {
            ImmersionBar.with(this).statusBarColorInt(Color.WHITE).statusBarDarkFont(true).fitsSystemWindows(true).init();
        }
    }

    protected abstract int getLayoutId();

    /**
     * Returns null by default. Subclasses override it.
     */
    protected P getPresenter() {
        return null;
    }

    protected void initParam() {
    }

    protected void initUi() {
    }

    protected void initData() {
    }

    protected void initAction() {
    }

    protected boolean withTranslucent() {
        return true;
    }

    protected boolean isUseTransparentStatus() {
        return false;
    }

    @Override
    public <L> LifecycleTransformer<L> bindUntilEvent() {
        // Rx chains composed with this transformer stop emitting when the activity reaches
        // onDestroy.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public Context getRContext() {
        return this;
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        // A 403 shows nothing, and neither does a null entity, so a failure that carries no error
        // body ends here silently.
        if (serverErrorEntity != null && serverErrorEntity.getStatus() != 403) {
            showToast("网络异常");
        }
    }

    @Override
    public void onBaseServerError(HttpException httpException, ServerErrorEntity serverErrorEntity, String msg) {
    }

    /**
     * Clears the stored login strings and resets the ids and flags to 0/false.
     */
    protected void loginOut() {
        SpManager.getInstance().putString("LOGIN_NICKNAME", null);
        SpManager.getInstance().putString("LOGIN_TOKEN", null);
        SpManager.getInstance().putString("LOGIN_UUID", null);
        SpManager.getInstance().putString("LOGIN_REFRESH_TOKEN", null);
        SpManager.getInstance().putString("LOGIN_PHONE", null);
        SpManager.getInstance().putInt("LOGIN_ID", 0);
        SpManager.getInstance().putBoolean("IS_LOGIN", false);
        SpManager.getInstance().putBoolean("tboxBeaconFlag", false);
        SpManager.getInstance().putInt("LOGIN_STORE_MASTER", 0);
    }

    protected boolean isLogin() {
        // When logged out it opens the login screen but still returns false at once, so the caller
        // must stop its own action.
        boolean login = SpManager.getInstance().getBoolean("IS_LOGIN", false);
        if (!login) {
            startAct(OneKeyLoginActivity.class);
        }
        return login;
    }

    /**
     * 跳转到一个新的Activity
     */
    protected void startAct(Class cls) {
        // Uses mContext, which is only set in onCreate.
        startActivity(new Intent(mContext, cls));
    }

    public void showToast(CharSequence msg) {
        T.showShort(msg);
    }

    public void showToastCenter(CharSequence msg) {
        T.showCenterShort(msg);
    }

    public void showSuccessT(String msg) {
        T.showSuccessT(mContext, msg);
    }

    public void showFailT(String msg) {
        T.showFailT(mContext, msg);
    }

    public void showInfoT(String msg) {
        T.showInfoT(mContext, msg);
    }

    /**
     * 判断是否在一秒内重复点击, as BaseFragment does.
     */
    protected boolean isDoubleClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Object tag = view.getTag(view.getId());
        // The tag holds a boxed Long written below; with no tag yet lastTime is 0, so the first
        // click always passes.
        long lastTime = tag != null ? (long) tag : 0;
        // The time is stored even for a rejected click, so steady tapping keeps being rejected
        // until a full second passes between taps.
        view.setTag(view.getId(), currentTime);
        // Clicks at 5000 and 5600 ms give 600 < 1000, so the second is a double click; at 5000 and
        // 6200 the gap is 1200 and it passes.
        if (currentTime - lastTime < 1000) {
            showToast("请勿重复点击");
            return true;
        }
        return false;
    }
}
