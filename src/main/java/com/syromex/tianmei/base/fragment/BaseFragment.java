/*
 * Supplies a base Fragment for screens that tie RxJava streams to the fragment lifecycle and
 * report request errors through the BaseView callbacks. onAttach caches the host activity, its
 * context and the application. onViewCreated then fetches the presenter and runs initParam,
 * initView, initData and initAction in that order, so later hooks can rely on both the view and
 * the presenter. A private isCanShowing flag, updated from onResume, onStop, onHiddenChanged and
 * setUserVisibleHint, is combined with the fragment's own visibility and its parents' visibility,
 * and the result reaches subclasses through onVisibleChanged. Helpers clear and check the login
 * values kept in SpManager, open activities and show toasts through T.
 */
package com.syromex.tianmei.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.syromex.tianmei.app.IApp;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.T;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.Calendar;

import retrofit2.HttpException;

public abstract class BaseFragment<P> extends RxFragment implements BaseView {
    protected static final int FLAG_GET_REWARD = 5003;
    /**
     * Null until onViewCreated runs, and stays null unless a subclass overrides getPresenter.
     */
    protected P mPresenter;
    protected IApp mApp;
    /**
     * Set in onAttach by a cast, so the host must be a FragmentActivity or attaching throws
     * ClassCastException.
     */
    protected FragmentActivity mAct;
    public Context mContext;
    /**
     * Starts true and is recomputed in onResume, cleared in onStop, and set from hide/show and
     * user-visible-hint changes.
     */
    private boolean isCanShowing = true;

    /**
     * Returns null here; onViewCreated stores whatever a subclass returns in mPresenter before any
     * init hook runs.
     */
    protected P getPresenter() {
        return null;
    }

    @Override
    public <L> LifecycleTransformer<L> bindUntilEvent() {
        // Streams composed with this transformer end when the view is destroyed, not when the
        // fragment is, so they cannot outlive the view they update.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }


    @Override
    public Context getRContext() {
        return getContext();
    }


    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        // The toast appears only for a non-null entity whose status is not 403. For example, a
        // null entity or status 403 shows nothing, while status 500 shows the network error text.
        if (serverErrorEntity != null && serverErrorEntity.getStatus() != 403) {
            showToast("网络异常");
        }
    }

    @Override
    public void onBaseServerError(HttpException httpException, ServerErrorEntity serverErrorEntity, String msg) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is assigned first so that initParam through initAction can already use it.
        mPresenter = getPresenter();
        initParam();
        initView(view);
        initData();
        initAction();
    }

    protected void initParam() {

    }

    protected void initView(View view) {

    }

    protected void initAction() {

    }

    protected void initData() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mAct = (FragmentActivity) context;
        // The application object must implement IApp, or this cast throws.
        mApp =  (IApp) mAct.getApplication();
    }


    @Override
    public void onResume() {
        super.onResume();
        // isVisible() is true only when the fragment is added, not hidden, and its view is
        // attached and visible.
        isCanShowing = isVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // initFragmentVisibleData runs each time the fragment is shown again through show(), and
        // never on hide.
        if (!hidden) {
            initFragmentVisibleData();
        }
        // The flag is updated before the check below so that onVisibleChanged sees the new state.
        isCanShowing = !hidden;
        onVisibleChanged(isVisibleOnScreen());
    }

    protected void initFragmentVisibleData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanShowing = isVisibleToUser;
        onVisibleChanged(isVisibleOnScreen());
    }

    /**
     * Returns true only when this fragment's flag, user-visible hint and isVisible() all hold, and
     * every parent up the chain agrees. A BaseFragment parent repeats the full check recursively,
     * while any other parent is checked with isVisible() alone. For example, a visible child
     * inside a hidden BaseFragment parent yields false.
     */
    private boolean isVisibleOnScreen() {
        if (isCanShowing && getUserVisibleHint() && isVisible()) {
            if (getParentFragment() == null)
                return true;
            if (getParentFragment() instanceof BaseFragment) {
                return ((BaseFragment) getParentFragment()).isVisibleOnScreen();
            } else {
                return getParentFragment().isVisible();
            }
        }
        return false;
    }

    /**
     * Called from onHiddenChanged and setUserVisibleHint with the computed state. The same value
     * can arrive twice in a row, so overrides must tolerate repeats.
     */
    public void onVisibleChanged(boolean isVisibleOnScreen) {
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the flag without calling onVisibleChanged; onResume recomputes the flag from
        // isVisible().
        isCanShowing = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only clears the stored login values to null, 0 or false; it neither navigates anywhere nor
     * notifies anything.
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
        SpManager.getInstance().putInt("LOGIN_STORE_MASTER",0);
    }

    /**
     * A missing key counts as logged out. As a side effect, a false result also opens
     * OneKeyLoginActivity, so callers should not open the login screen themselves.
     */
    protected boolean isLogin() {
        boolean login = SpManager.getInstance().getBoolean("IS_LOGIN", false);
        if(!login){
            toLogin();
        }
        return login;
    }

    private void toLogin(){
        startAct(OneKeyLoginActivity.class);
    }

    /**
     * 跳转到一个新的Activity
     *
     * @param cls target class
     */
    protected void startAct(Class cls) {
        // Uses the mContext cached in onAttach, so calling this before attach builds the Intent
        // with a null context.
        startActivity(new Intent(mContext, cls));
    }

    /**
     * 显示消息提示
     *
     * @param msg string
     */
    public void showToast(CharSequence msg) {
        T.showShort(msg);
    }

    /**
     * 显示消息提示
     *
     * @param msg string
     */
    public void showToastCenter(CharSequence msg) {
        T.showCenterShort(msg);
    }

    public void showCarToastCenter(String msg) {
        T.showCarCenter(mContext,msg);
    }

    /**
     * 显示消息提示
     *
     * @param msg string
     */
    public void showSuccessT(String msg) {
        T.showSuccessT(mContext, msg);
    }

    /**
     * 显示消息提示
     *
     * @param msg string
     */
    public void showFailT(String msg) {
        T.showFailT(mContext, msg);
    }

    /**
     * 显示消息提示
     *
     * @param msg string
     */
    public void showFailTLong(String msg) {
        T.showFailTLong(mContext, msg);
    }

    /**
     * 显示消息提示
     *
     * @param msg string
     */
    public void showInfoT(String msg) {
        T.showInfoT(mContext, msg);
    }

    /**
     * 判断是否在一秒内重复点击
     */
    protected boolean isDoubleClick(View view) {
        // Stores the last click time on the view as a tag keyed by its id. A first click sees
        // lastTime 0 and returns false. A second click 400 ms later gives 400 < 1000, so it shows
        // the toast and returns true. The time is saved even for a rejected click, so steady rapid
        // tapping keeps being rejected.
        int delayTime = 1000;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Object tag = view.getTag(view.getId());
        long lastTime = 0;
        if (tag != null) {
            lastTime = (long) tag;
        }
        view.setTag(view.getId(), currentTime);
        if (currentTime - lastTime < delayTime) {
            showToast("请勿重复点击");
            return true;
        }
        return false;
    }
}
