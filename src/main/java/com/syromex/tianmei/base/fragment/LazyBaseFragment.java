/*
 * Supplies a base Fragment that holds back its data load until the view exists and a user-visible
 * hint of true has arrived, the signal that pager adapters send through setUserVisibleHint.
 * onActivityCreated marks the view as ready and setUserVisibleHint records visibility. Each then
 * calls loadDataIfReady, so lazyLoad runs on whichever of the two arrives second. onViewCreated
 * fetches the presenter and runs initParam, initView and initAction, but loading goes only through
 * lazyLoad. Several helpers mirror BaseFragment's, though onAllError here toasts on every error.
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

import retrofit2.HttpException;

public abstract class LazyBaseFragment<P> extends RxFragment implements BaseView {
    /**
     * Null until onViewCreated runs, and stays null unless a subclass overrides getPresenter.
     */
    public P mPresenter;
    protected IApp mApp;
    protected FragmentActivity mAct;
    protected Context mContext;
    /**
     * Set true in onActivityCreated; after each load it is reset to isNeedEveryVisibleLoad().
     */
    protected boolean isViewInitiated;
    /**
     * Starts false and is reset to false after each load, so every load needs a fresh true hint.
     */
    protected boolean isVisibleToUser;

    @Override
    public <L> LifecycleTransformer<L> bindUntilEvent() {
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }


    @Override
    public Context getRContext() {
        return getContext();
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        // Shows the toast for every error, including a null entity or status 403.
        showToast("网络异常");
    }

    @Override
    public void onBaseServerError(HttpException httpException, ServerErrorEntity serverErrorEntity, String msg) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag must be set before the check below; otherwise a hint that arrived earlier would
        // never trigger the load.
        isViewInitiated = true;
        loadDataIfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(),container,false);
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = getPresenter();
        initParam();
        initView(view);
        initAction();
    }

    protected void initParam() {

    }

    protected void initView(View view) {

    }

    protected void initAction() {

    }

    protected P getPresenter() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a FragmentActivity and its application must implement IApp, or these
        // casts throw.
        mAct = (FragmentActivity) context;
        mApp =  (IApp) mAct.getApplication();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // A false hint only records the state; it never cancels a load already made.
        if (isVisibleToUser) {
            loadDataIfReady();
        }
    }

    /**
     * isVisibleToUser is consumed after a load, so the next true hint is needed to load again. When
     * isNeedEveryVisibleLoad is false, isViewInitiated stays false and later hints never reload
     * until onActivityCreated runs again.
     */
    private void loadDataIfReady() {
        // Example: the hint true arrives first while the view is not ready, so nothing loads. Then
        // onActivityCreated sets the view flag, both flags hold, and lazyLoad runs once.
        if (isViewInitiated && isVisibleToUser) {
            lazyLoad();
            isViewInitiated = isNeedEveryVisibleLoad();
            isVisibleToUser = false;
        }
    }

    /**
     * The default true lets each later true hint load again.
     */
    protected boolean isNeedEveryVisibleLoad() {
        return true;
    }

    /**
     * If no true hint ever arrives, for example when the fragment is shown outside a pager, this
     * is never called.
     */
    protected abstract void lazyLoad();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected boolean isLogin() {
        // A missing key counts as logged out, and a false result also opens OneKeyLoginActivity.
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

}
