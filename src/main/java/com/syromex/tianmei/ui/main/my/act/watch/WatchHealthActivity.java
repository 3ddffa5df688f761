/*
 * Shows a watch health dashboard by inflating activity_watch_health and looking up its progress
 * rings for steps, heat and distance and its text fields for sleep, heart rate, sport time and
 * totals; initUi is where every view field gets assigned. The screen is built on a feedback
 * presenter, and a dynamic-post presenter is created beside it when the presenter is requested.
 * Each time the activity resumes it re-applies full-screen bar styling. The contract callbacks are
 * empty except the error one, and no code here writes data into the looked-up views.
 */
package com.syromex.tianmei.ui.main.my.act.watch;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.DynamicPostContract;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.DynamicPostPresenter;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;
import com.syromex.tianmei.ui.main.my.contract.FeedbackContract;
import com.syromex.tianmei.ui.main.my.entity.FeedbackSendSuccessBean;
import com.syromex.tianmei.ui.main.my.entity.FeedbackTypeListEntity;
import com.syromex.tianmei.ui.main.my.presenter.FeedbackPresenter;
import com.syromex.tianmei.utils.T;
import com.king.view.circleprogressview.CircleProgressView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

/**
 * Implements both presenter view contracts so that either presenter can report back to this
 * activity.
 */
public class WatchHealthActivity extends BaseActivity<FeedbackPresenter> implements FeedbackContract.View,
        DynamicPostContract.View, View.OnClickListener {

    AppBarLayout mAppbar;

    private RxPermissions permissions;

    private DynamicPostPresenter mUploadPresenter;

    ImageView iv_back;
    ImageView iv_setting;

    ImageView iv_watch_isconnect;
    TextView tv_watch_isconnect;

    CircleProgressView cpv_step;
    CircleProgressView cpv_heat;
    CircleProgressView cpv_distance;

    TextView tv_step_num;
    TextView tv_heat_num;
    TextView tv_distance_num;

    TextView tv_sleep_time;
    TextView tv_heart_rate_num;
    TextView tv_sport_time;
    TextView tv_total_heat;
    TextView tv_total_distance;

    public WatchHealthActivity() {
        permissions = new RxPermissions(this);
    }

    @Override
    protected FeedbackPresenter getPresenter() {
        // Besides returning the feedback presenter, this call creates the second presenter, so
        // mUploadPresenter stays null until this method has run.
        mUploadPresenter = new DynamicPostPresenter(this);
        return new FeedbackPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_health;
    }

    @Override
    protected void initParam() {
        super.initParam();
    }

    @Override
    protected void initUi() {
        super.initUi();

        // Each lookup below depends on the layout already being set from getLayoutId; before that,
        // findViewById would return null.
        mAppbar = findViewById(R.id.appbar);

        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        iv_setting = (ImageView) this.findViewById(R.id.iv_setting);

        iv_watch_isconnect = (ImageView) this.findViewById(R.id.iv_watch_isconnect);
        tv_watch_isconnect = (TextView) this.findViewById(R.id.tv_watch_isconnect);
        cpv_step = (CircleProgressView) this.findViewById(R.id.cpv_step);
        cpv_heat = (CircleProgressView) this.findViewById(R.id.cpv_heat);
        cpv_distance = (CircleProgressView) this.findViewById(R.id.cpv_distance);

        tv_step_num = (TextView) this.findViewById(R.id.tv_step_num);
        tv_heat_num = (TextView) this.findViewById(R.id.tv_heat_num);
        tv_distance_num = (TextView) this.findViewById(R.id.tv_distance_num);

        tv_sleep_time = (TextView) this.findViewById(R.id.tv_sleep_time);

        tv_heart_rate_num = (TextView) this.findViewById(R.id.tv_heart_rate_num);
        tv_sport_time = (TextView) this.findViewById(R.id.tv_sport_time);
        tv_total_heat = (TextView) this.findViewById(R.id.tv_total_heat);
        tv_total_distance = (TextView) this.findViewById(R.id.tv_total_distance);

    }

    /**
     * Ends the activity directly instead of running the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void initAction() {
        super.initAction();
    }

    @Override
    protected void initData() {
    }

    /**
     * The bar settings are re-applied on every resume, so the navigation bar is hidden again and
     * the status bar is kept transparent with dark icons each time the screen returns to the
     * front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .transparentBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCategoriesReach(boolean success, ApiMessage<ArrayList<CategoryTreeListEntity>> message) {

    }

    @Override
    public void onPostFeedbackCallBack(boolean success, ApiMessage<FeedbackSendSuccessBean> message) {

    }

    /**
     * All presenter errors end here, and each one shows the same fixed message through
     * T.showCarCenter, whatever the throwable or error entity holds.
     */
    @Override
    public void onAllError(Throwable throwable, ServerErrorEntity errorEntity) {
        T.showCarCenter(this, "提交失败，请稍后重试");
    }

    @Override
    public void onFeedbackTypeListCallBack(ApiMessage<ArrayList<FeedbackTypeListEntity>> message) {

    }

    @Override
    public void onPostComplete(boolean success, ApiMessage<Object> message) {

    }

    @Override
    public void onUploadSingleComplete(boolean success, ApiMessage<String> message, String[] compressFiles, int selectPhotoIndex) {

    }

    @Override
    public void onUploadSingleFail(boolean success, ApiMessage<String> message, String[] compressFiles, int selectPhotoIndex) {

    }

    @Override
    public void onUploadComplete(boolean success, ApiMessage<String> message, String[] compressFiles) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    private void setToolBarBgChange() {
        // The listener turns the app bar offset into a collapse fraction between 0 and 1. For
        // example, an offset of -150 with a total scroll range of 300 gives 0.5, the halfway
        // branch. If the scroll range is 0, the float division gives NaN or infinity; NaN fails
        // both comparisons and falls into the expanded branch.
        mAppbar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            double gradient = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
            if (gradient > 0.5) {
                // collapsed
            } else if (gradient == 0.5) {
                // halfway
            } else {
                // expanded
            }
        });
    }

    /**
     * Keeps the red, green and blue channels and scales only the alpha. For example, 0xFF336699
     * with fraction 0.5 gives alpha 255 × 0.5 = 127.5, truncated to 127, which is 0x7F336699. A
     * fraction above 1 can push alpha past 255.
     */
    public int changeAlpha(int color, float fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

}
