/*
 * Builds the "my" tab, a profile screen for the signed-in user, with a header, post, favorite,
 * follow and fan counters, order shortcuts and a label-driven menu list. Login state and profile
 * data are read from SpManager preferences. Presenter callbacks and login events write to or
 * redraw from those stored values. Two chained OkHttp POSTs keyed by the stored phone decide
 * whether the menu has ten items or eleven, the eleventh being 工作台. Worker-thread results reach
 * the view only through mHandler posts that swap the parallel label and icon arrays and rebuild
 * the list.
 */
package com.syromex.tianmei.ui.main.my;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.dialog.HintDialogFragment;
import com.syromex.tianmei.event.LoginEvent;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.LinkActivity;
import com.syromex.tianmei.ui.NoTitleBarLinkActivity;
import com.syromex.tianmei.ui.TitleLinkActivity;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.ui.main.car.entity.EstoreClueManagerBean;
import com.syromex.tianmei.ui.main.car.entity.WorkManagerBean;
import com.syromex.tianmei.ui.main.explore.dynamics.HomeActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.UsersActivity;
import com.syromex.tianmei.ui.main.market.entity.invoice.dialog.AllDialog;
import com.syromex.tianmei.ui.main.my.act.AboutUsActivity;
import com.syromex.tianmei.ui.main.my.act.CodeScanActivity;
import com.syromex.tianmei.ui.main.my.act.CommonProblemActivity;
import com.syromex.tianmei.ui.main.my.act.FeedbackActivity;
import com.syromex.tianmei.ui.main.my.act.MyCampaignActivity;
import com.syromex.tianmei.ui.main.my.act.MyCarsActivity;
import com.syromex.tianmei.ui.main.my.act.MyCollectActivity;
import com.syromex.tianmei.ui.main.my.act.UserInfoEditActivity;
import com.syromex.tianmei.ui.main.my.act.address.AddressListActivity;
import com.syromex.tianmei.ui.main.my.act.message.MessageActivity;
import com.syromex.tianmei.ui.main.my.act.message.MyOrderListActivity;
import com.syromex.tianmei.ui.main.my.act.order.OrderListActivity;
import com.syromex.tianmei.ui.main.my.act.order.after_sales.AfterSalesListActivity;
import com.syromex.tianmei.ui.main.my.adapter.MyRvAdapter;
import com.syromex.tianmei.ui.main.my.contract.MessageContract;
import com.syromex.tianmei.ui.main.my.contract.UserInfoContract;
import com.syromex.tianmei.ui.main.my.entity.MyItemEntity;
import com.syromex.tianmei.ui.main.my.entity.UserInfo;
import com.syromex.tianmei.ui.main.my.kneadmat.KneadMatDetailActivity;
import com.syromex.tianmei.ui.main.my.presenter.MessagePresenter;
import com.syromex.tianmei.ui.main.my.presenter.UserInfoPresenter;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.T;
import com.syromex.tianmei.widget.ImageTextView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Works as the view for three presenter contracts and handles every click that initView registers
 * through the single onClick switch.
 */
public class MyFragment extends BaseFragment<UserInfoPresenter> implements UserInfoContract.ViewQuery, UserInfoContract.ViewUserCountNum, MessageContract.ViewMsgNum, View.OnClickListener {

  private static final String TAG = MyFragment.class.getSimpleName();
  Toolbar  mToolbar;
  AppBarLayout  mAppbar;
  TextView mTvMyReleaseCount;
  TextView mTvMyCollectCount;
  TextView mTvMyFocusCount;
  TextView mTvMyFansCount;
  ImageView  mIvScan;
  ImageView       mIvHeader;
  RecyclerView  mRvMyList;
  TextView mTvLoginAndRegister;
  TextView mTvUserName;
  ImageTextView      mTvUserTotalPoint;
  TextView       mTvSignNow;
  TextView                mLoginOut;
  NestedScrollView           mSlParent;
  /**
   * Created in getPresenter beside the main presenter, so it exists whenever mPresenter does;
   * refresh uses it to request the message count.
   */
  private MessagePresenter mMessagePresenter;
  ImageView                iv_my_message;
  LinearLayout         ll_show_points;
  TextView                tv_my_points;
  AppCompatTextView          tv_permission_introduce;
  FrameLayout                fl_permission;
  ConstraintLayout      cl_top;
  private MyRvAdapter mAdapter;
  /**
   * Menu labels, kept parallel to mIdArr. Index i of both arrays describes one row, so any
   * replacement must swap both arrays together with equal lengths. Clicks are matched on these
   * exact strings, not on positions.
   */
  private String[] mStrArr  = new String[]{"好车推荐官", "我的睡垫", "我的订单", "我的车辆", "意见反馈", "联系客服", "我的活动", "收货地址", "常见问题", "关于我们"};
  /**
   * Icon resource for each label in mStrArr at the same index; setRvData reads mIdArr[i] for every
   * i below mStrArr.length.
   */
  private int[]    mIdArr   = new int[]{R.drawable.icon_my_recommend_car, R.drawable.icon_my_knead_mat, R.mipmap.icon_order, R.mipmap.icon_my_car, R.mipmap.icon_my_opinion, R.mipmap.icon_phone, R.mipmap.icon_my_activty, R.mipmap.icon_my_address, R.mipmap.icon_my_problem, R.mipmap.icon_my_about_us};
  /**
   * True until the first refresh after creation, which triggers the initial role lookup; a phone
   * change also clears it so the lookup isn't repeated.
   */
  private boolean  isFirst = true;
  /**
   * Starts true, so onResume skips re-applying the bar style until onHiddenChanged reports the
   * fragment visible; initView applies the style once by itself.
   */
  private boolean  ishidden = true;
  /**
   * One dialog instance reused by every check in openBluetoothAdapter. Each check resets its texts
   * and listeners before showing it.
   */
  private HintDialogFragment hintDialogFragment;
  /**
   * Built with the Handler(Callback) constructor, so it binds to the looper of the thread that
   * constructed the fragment. OkHttp callbacks post menu rebuilds through it to get off the
   * network thread. Posted Runnables run before the always-true callback is consulted.
   */
  private final Handler          mHandler = new Handler(msg -> true);
  /**
   * Backing list shared with MyRvAdapter; it is cleared and refilled in place, so the adapter
   * keeps the same list reference.
   */
  private final List<MyItemEntity> mEntityList = new ArrayList<>();
  /**
   * Created lazily on the first scan attempt.
   */
  private RxPermissions permissions;
  /**
   * Subscription to the camera permission request, disposed in onDestroy if still active.
   */
  private Disposable    permissionSubscribe;

  /**
   * The arguments bundle is empty; the fragment takes no parameters.
   */
  public static MyFragment newInstance() {
    Bundle args = new Bundle();
    MyFragment fragment = new MyFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected UserInfoPresenter getPresenter() {
    mMessagePresenter = new MessagePresenter(this);
    return new UserInfoPresenter(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Recorded for onResume, which re-applies the bar style only while the fragment is not hidden.
    ishidden = hidden;
    if (!hidden) {
      // Runs when a show/hide transaction reveals the fragment. It restores the transparent status
      // bar with dark icons and hidden navigation bar, then reloads server data and redraws from
      // stored values.
      ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).transparentBar().statusBarDarkFont(true).fitsSystemWindows(false).init();
            refresh();
            refreshUi();
    }
  }

  @Override
  protected void initView(View rootView) {
    super.initView(rootView);
        mToolbar            = rootView.findViewById(R.id.toolbar);
        mAppbar             = rootView.findViewById(R.id.appbar);
    mTvMyReleaseCount = rootView.findViewById(R.id.tv_myReleaseCount);
    mTvMyCollectCount = rootView.findViewById(R.id.tv_myCollectCount);
    mTvMyFocusCount   = rootView.findViewById(R.id.tv_myFocusCount);
    mTvMyFansCount    = rootView.findViewById(R.id.tv_myFansCount);
        mIvScan             = rootView.findViewById(R.id.iv_scan);
        mIvScan.setOnClickListener(this);
        mIvHeader           = rootView.findViewById(R.id.iv_header);
        mIvHeader.setOnClickListener(this);
        mRvMyList           = rootView.findViewById(R.id.rv_myList);
        mTvLoginAndRegister = rootView.findViewById(R.id.tv_loginAndRegister);
        mTvLoginAndRegister.setOnClickListener(this);
        mTvUserName         = rootView.findViewById(R.id.tv_userName);
        mTvUserTotalPoint   = rootView.findViewById(R.id.tv_userTotalPoint);
        mTvUserTotalPoint.setOnClickListener(this);
        mTvSignNow          = rootView.findViewById(R.id.tv_signNow);
        mTvSignNow.setOnClickListener(this);
        mLoginOut           = rootView.findViewById(R.id.loginOut);
        mSlParent           = rootView.findViewById(R.id.sl_parent);
        iv_my_message       = rootView.findViewById(R.id.iv_my_message);
        ll_show_points      = rootView.findViewById(R.id.ll_show_points);
        tv_my_points        = rootView.findViewById(R.id.tv_my_points);
        tv_permission_introduce                  = rootView.findViewById(R.id.tv_permission_introduce);
        fl_permission                  = rootView.findViewById(R.id.fl_permission);
        cl_top              = rootView.findViewById(R.id.cl_top);

    // Order shortcuts and the four counter blocks all go to onClick, which tells them apart by
    // view id.
    rootView.findViewById(R.id.ll_orderAll).setOnClickListener(this);
    rootView.findViewById(R.id.dfh_parent).setOnClickListener(this);
    rootView.findViewById(R.id.yfh_parent).setOnClickListener(this);
    rootView.findViewById(R.id.ysh_parent).setOnClickListener(this);
    rootView.findViewById(R.id.ywc_parent).setOnClickListener(this);
    rootView.findViewById(R.id.thsh_parent).setOnClickListener(this);
    rootView.findViewById(R.id.post_parent).setOnClickListener(this);
    rootView.findViewById(R.id.collect_parent).setOnClickListener(this);
    rootView.findViewById(R.id.follow_parent).setOnClickListener(this);
    rootView.findViewById(R.id.fans_parent).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so LoginEvent redraws reach this fragment
        // for the whole span between.
        EventBus.getDefault().register(this);
        // The listener must attach after mAppbar and mToolbar are looked up, because it uses both.
        setToolBarBgChange();
        initRv();
        refreshUi();
    // Scrolling is left to the enclosing NestedScrollView. The list gets no focus, so it can't
    // pull the scroll position to itself.
    mRvMyList.setNestedScrollingEnabled(false);
    mRvMyList.setFocusable(false);
    mRvMyList.setFocusableInTouchMode(false);
    mRvMyList.clearFocus();
    // Fills the default ten-item menu before any role lookup has answered.
    setRvData(false);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).transparentBar().statusBarDarkFont(true).fitsSystemWindows(false).init();
        hintDialogFragment = HintDialogFragment.newInstance();
    }


  private void setToolBarBgChange() {
    mAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
      // Fraction of the app bar that has collapsed. With verticalOffset -150 and a total scroll
      // range of 300, q = 0.5, and the toolbar turns half-opaque white.
      float q = Math.abs((float) (verticalOffset) * 1.0f) / appBarLayout.getTotalScrollRange();
      mToolbar.setBackgroundColor(changeAlpha(Color.WHITE, q));
    });
  }


  /**
   * Scales only the alpha channel of color by fraction and keeps its RGB values.
   */
  public int changeAlpha(int color, float fraction) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    // For Color.WHITE (alpha 255) and fraction 0.5, the result is (int) 127.5 = 127. A fraction of
    // 0 gives a fully transparent color and 1 a fully opaque one.
    int alpha = (int) (Color.alpha(color) * fraction);
    return Color.argb(alpha, red, green, blue);
  }

  @Override
  protected void initData() {
    super.initData();
    // Both values start equal, so the first refresh sees no phone change and relies on isFirst for
    // the initial role lookup.
    phoneOld = phone = SpManager.getInstance().getString("LOGIN_PHONE", "");
  }

  @Override
  public void onResume() {
    super.onResume();
        refresh();
        refreshUi();
        // Avoids changing the system bars while another tab is shown over this hidden fragment.
        if(!ishidden){
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).transparentBar().statusBarDarkFont(true).fitsSystemWindows(false).init();
        }
  }

  private void refresh() {
    // Server requests are made only while logged in. A logged-out user keeps whatever the last
    // redraw and updateUserCount put on screen.
    if (SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
      mPresenter.getUserInfo();
      mPresenter.getUserCountNum();
      mMessagePresenter.getMessageNum(null);
    }
    // Re-reads the stored phone so that a login with another account after creation is noticed.
    phone = SpManager.getInstance().getString("LOGIN_PHONE", "");
    // When the account's phone changed, the menu must be recomputed for the new user. Clearing
    // isFirst stops the block below from firing a second lookup in the same call.
    if (phoneOld != null && !phoneOld.equals(phone)) {
      isFirst = false;
      phoneOld = phone;
      if (SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
        getRoleByPhone();
      }
    }
    // One-time lookup on the first refresh. With no login at that moment, it is not retried until
    // the stored phone changes.
    if (isFirst) {
      isFirst = false;
      if (SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
        getRoleByPhone();
      }
    }
  }

  private void refreshUi() {
    // The login button and the sign-in button are mutually exclusive and follow IS_LOGIN.
    mTvLoginAndRegister.setVisibility(SpManager.getInstance().getBoolean("IS_LOGIN", false) ? View.GONE : View.VISIBLE);
    mTvSignNow.setVisibility(SpManager.getInstance().getBoolean("IS_LOGIN", false) ? View.VISIBLE : View.GONE);
    // The total-points view is always hidden; points are shown in tv_my_points instead.
    mTvUserTotalPoint.setVisibility(View.GONE);
    ll_show_points.setVisibility(SpManager.getInstance().getBoolean("IS_LOGIN", false) ? View.VISIBLE : View.GONE);
    if (SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
      mTvUserName.setText(SpManager.getInstance().getString("LOGIN_NICKNAME"));
      // Reads the integral cached by onGetUserInfoSuccess, so it shows the previous value until
      // the next user-info response arrives.
      tv_my_points.setText("我的积分："+SpManager.getInstance().getInt("USER_INTEGRAL"));
      // The stored portrait is cropped to a circle, with a placeholder while it loads.
      Glide.with(mContext)
          .load(SpManager.getInstance().getString("USER_PORTRAIT"))
          .transform(new CircleCrop())
          .placeholder(R.mipmap.holder_portrait_default)
          .into(mIvHeader);
      mLoginOut.setVisibility(View.VISIBLE);
    } else {
      // Logged out, the header shows the bundled default portrait, cropped the same way.
      Glide.with(mContext)
          .load(Integer.valueOf(R.mipmap.icon_portrait_default))
          .transform(new CircleCrop())
          .placeholder(R.mipmap.holder_portrait_default)
          .into(mIvHeader);
      mLoginOut.setVisibility(View.GONE);
    }
  }

  private void setRvData(boolean newMessage) {
    // Rebuilds the whole list from the current parallel arrays, so callers change the menu by
    // replacing those arrays first.
    mEntityList.clear();
    int i = 0;
    while (i < mStrArr.length) {
      final String str = mStrArr[i];
      final int id = mIdArr[i];
      // An empty label gives item type 0, any other label type 1.
      MyItemEntity entity = new MyItemEntity(TextUtils.isEmpty(str) ? 0 : 1);
      // The red-dot flag is set only on an item whose label is 我的消息, from the newMessage argument.
      if ("我的消息".equals(str)) {
        entity.setShowRedDot(newMessage);
      }
      entity.setIds(id);
      entity.setStr(str);
      mEntityList.add(entity);
      i += 1;
    }
    // A full refresh, because the list length can change between ten and eleven items.
    mAdapter.notifyDataSetChanged();
  }

  private void setRvAllFowardData() {
    // Same rebuild as setRvData but never sets the red-dot flag; every role and logout path uses
    // this one.
    mEntityList.clear();
    int i = 0;
    while (i < mStrArr.length) {
      final String str = mStrArr[i];
      final int id = mIdArr[i];
      MyItemEntity entity = new MyItemEntity(TextUtils.isEmpty(str) ? 0 : 1);
      entity.setIds(id);
      entity.setStr(str);
      mEntityList.add(entity);
      i += 1;
    }
    mAdapter.notifyDataSetChanged();
  }
  private void initRv() {
    // The adapter keeps mEntityList itself, which is why the rebuild methods mutate that list and
    // then notify.
    mAdapter = new MyRvAdapter(mEntityList);
    mRvMyList.setLayoutManager(new LinearLayoutManager(mContext));
    mRvMyList.setAdapter(mAdapter);
  }

  @Override
  protected void initAction() {
    super.initAction();
    iv_my_message.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startAct(MessageActivity.class);
      }
    });
    // Opens a confirm dialog. Its listener receives 1 for the OK button, which is the only case
    // acted on.
    mLoginOut.setOnClickListener(v -> {
      AllDialog dialog = new AllDialog(mAct, R.style.transparentFrameWindowStyle);
      dialog.setCancel("取消").setCancelColor(R.color.mk_txt_6)
          .setOK("确定").setOKColor(R.color.colorPrimaryLight)
          .setContent("是否退出登录")
          .setClickListener(which -> {
            // Logout order: clear the session, queue the default menu, redraw the header from the
            // now-logged-out state, zero the counters, scroll to top, then tell other screens to
            // reload.
            if (which == 1) {
              loginOut();
              // Posted rather than run inline, so the menu swap goes through the same handler as
              // the network results.
              mHandler.post(()->{
                mStrArr  = new String[]{"好车推荐官", "我的睡垫", "我的订单", "我的车辆", "意见反馈", "联系客服", "我的活动", "收货地址", "常见问题", "关于我们"};
                mIdArr   = new int[]{R.drawable.icon_my_recommend_car, R.drawable.icon_my_knead_mat, R.mipmap.icon_order, R.mipmap.icon_my_car, R.mipmap.icon_my_opinion, R.mipmap.icon_phone, R.mipmap.icon_my_activty, R.mipmap.icon_my_address, R.mipmap.icon_my_problem, R.mipmap.icon_my_about_us};

                setRvAllFowardData();
              });
              refreshUi();
              // When result is false, data is never read, so null is accepted and all four
              // counters show 0.
              updateUserCount(false, null);
              mSlParent.scrollTo(0, 0);
              showToast("退出成功");
              // Broadcasts the action "car_fragment_reload"; receivers registered for that action
              // refresh themselves.
              mContext.sendBroadcast(new Intent("car_fragment_reload"));
            }
          });
      dialog.setCanceledOnTouchOutside(false);
    });
    // Dispatches on the label of the tapped row, so adding or removing 工作台 shifts positions
    // without breaking any action. Each condition calls isLogin() only after its label matches.
    mAdapter.setOnItemClickListener((adapter, view, position) -> {
      // Opens the recommendation page with the stored phone and the current time in milliseconds
      // as query values.
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("好车推荐官") && isLogin()) {
        long timeMillis = System.currentTimeMillis();
        String url = String.format("https://portal.example/app/eClueNew/ui/#/goodCar?phone=%s&timestamp=%s", phone, timeMillis);
        Link link = new Link(0, "", url, null, false, false);
        startActivity(new Intent(mContext, NoTitleBarLinkActivity.class)
            .putExtra("link", link));
      }
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("我的订单") && isLogin()) {
        startAct(MyOrderListActivity.class);
      }
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("我的睡垫") && isLogin()) {
        openBluetoothAdapter();
      }
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("我的车辆") && isLogin()) {
        startAct(MyCarsActivity.class);
      }
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("我的活动") && isLogin()) {
        startAct(MyCampaignActivity.class);
      }
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("收货地址") && isLogin()) {
        AddressListActivity.start(mContext, false);
      }
      // This row exists only in the eleven-item menu set by getAppRoleByPhone. It opens a titled
      // web page keyed by the stored phone.
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("工作台") && isLogin()) {
        startActivity(new Intent(mContext, TitleLinkActivity.class)
            .putExtra("link", new Link(0, "", "https://service.example/app/video/database/#/gallery?phone="+phone, null)));
      }
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("意见反馈") && isLogin()) {
        startActivity(new Intent(mContext, FeedbackActivity.class).putExtra("mine", true));
      }
      // The last three actions need no login and run for any user.
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("联系客服")) {
        MethodUtils.callPhone(mContext, "4000000000");
      }
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("常见问题")) {
        startAct(CommonProblemActivity.class);
      }
      if (mEntityList.get(position) != null && mEntityList.get(position).getStr() != null && mEntityList.get(position).getStr().equals("关于我们")) {
        startAct(AboutUsActivity.class);
      }
    });
  }

  private void startUserActivityByFollow() {
    if (isLogin()) {
      // Follow and fan lists open the same activity. type 0 means follows and type 1 means fans,
      // for the user id stored as LOGIN_ID, passed as a string.
      startActivity(new Intent(mContext, UsersActivity.class)
          .putExtra("title", "我的关注")
          .putExtra("type", 0)
          .putExtra("userId", String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"))));
    }
  }

  private void startUserActivityByFans() {
    if (isLogin()) {
      startActivity(new Intent(mContext, UsersActivity.class)
          .putExtra("title", "我的粉丝")
          .putExtra("type", 1)
          .putExtra("userId", String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"))));
    }
  }

  private void startScanActivity() {
    if (isLogin()) {
      // A single RxPermissions instance is reused across taps.
      if (permissions == null) {
        permissions = new RxPermissions(this);
      }
      // Already granted: the explanation overlay is cleared and the scanner opens at once.
      if (permissions.isGranted(Manifest.permission.CAMERA)) {
        fl_permission.setVisibility(View.GONE);
        startAct(CodeScanActivity.class);
      } else {
        // Explain why the camera is needed while the permission request is shown
        fl_permission.setVisibility(View.VISIBLE);
        tv_permission_introduce.setText("相机权限使用说明：\n用于扫描二维码绑定车辆、拍照申请充电桩、意见反馈、上传头像拍照录制视频等场景");
        // The overlay is hidden in both outcomes. A denial shows the rejection hint, and the user
        // must tap scan again to retry.
        permissionSubscribe = permissions.request(Manifest.permission.CAMERA)
            .subscribe(aBoolean -> {
                            if (aBoolean) {
                                fl_permission.setVisibility(View.GONE);
                                startAct(CodeScanActivity.class);
                            } else {
                                fl_permission.setVisibility(View.GONE);
                                showFailT(getString(R.string.hint_permission_reject));
                            }
                        }
            );
      }
    }
  }

  /**
   * Delivered on the main thread, so the redraw can touch views directly. It redraws from stored
   * values only and fetches nothing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(LoginEvent myEvent) {
    refreshUi();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Paired with the register call in initView. Disposing the camera request stops its subscriber
    // from touching views after destruction.
    EventBus.getDefault().unregister(this);
    if (permissionSubscribe != null && !permissionSubscribe.isDisposed()) {
      permissionSubscribe.dispose();
    }
  }

  @Override
  public void onGetUserInfoSuccess(ApiMessage<UserInfo> result) {
    // User info is written to SpManager before redrawing, because refreshUi reads only from stored
    // values. A null result redraws the old cache.
    UserInfo data = result.getResult();
    if (data != null) {
      SpManager.getInstance().putString("LOGIN_NICKNAME", data.getNickName());
      SpManager.getInstance().putString("USER_PORTRAIT", data.getPicUrl());

      int totalPoint = data.getIntegral();
      SpManager.getInstance().putInt("USER_INTEGRAL", totalPoint);
    }
    refreshUi();
  }

  @Override
  public void onGetUserInfoFail(ApiMessage<UserInfo> result) {
  }


  @Override
  public void onAllError(Throwable e, ServerErrorEntity errorEntity) {
    super.onAllError(e, errorEntity);
    if (errorEntity != null) {
      // A 403 status is not logged; other statuses are logged at debug level.
      if (errorEntity.getStatus() != 403) {
        Log.d(TAG, "onAllError" + errorEntity);
      }
    }
  }

  @Override
  public void onGetUserCountNumCallBack(boolean result, ApiMessage<UserInfo> data) {
    // Passes the success flag through; on a false flag the counters fall back to 0.
    updateUserCount(result, data.getResult());
  }

  private void updateUserCount(boolean result, UserInfo data) {
    // Counter order: posts, favorites, follows, fans.
    mTvMyReleaseCount.setText(String.valueOf(result ? data.getArticleNum() : 0));
    mTvMyCollectCount.setText(String.valueOf(result ? data.getFavoriteNum() : 0));
    mTvMyFocusCount.setText(String.valueOf(result ? data.getFollowNum() : 0));
    mTvMyFansCount.setText(String.valueOf(result ? data.getBeFollowNum() : 0));
  }

  @Override
  public void onGetMessageNum(ApiMessage<Integer> data) {
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_my;
  }

  @Override
  public void onClick(View view) {
    // Header taps and every login-gated shortcut check isLogin() first. The login button and the
    // scan icon do not; startScanActivity does its own check.
    switch (view.getId()) {
      case R.id.iv_header:
        if (isLogin()) {
          startActivity(new Intent(mContext, UserInfoEditActivity.class));
        }
        break;
      case R.id.collect_parent:
        if (isLogin()) {
          startAct(MyCollectActivity.class);
        }
        break;
      case R.id.follow_parent:
        startUserActivityByFollow();
        break;
      case R.id.fans_parent:
        startUserActivityByFans();
        break;
      case R.id.post_parent:
        if (isLogin()) {
          startActivity(new Intent(mContext, HomeActivity.class));
        }
        break;
      case R.id.iv_scan:
        startScanActivity();
        break;
      case R.id.tv_loginAndRegister:
        startAct(OneKeyLoginActivity.class);
        break;
      case R.id.tv_signNow:
        if (isLogin()) {
          // The stored login token is placed in the sign-in page URL through String.format; the
          // Link is built with the title 签到.
          String url = String.format("https://service.example/app/signin/ui?token=%s",SpManager.getInstance().getString("LOGIN_TOKEN"));
          startActivity(new Intent(mContext, LinkActivity.class)
              .putExtra("link", new Link(0, "签到", url, null, true)));
        }
        break;
      // The five order entries open the same list at tabs 0 to 4, from all orders to completed
      // ones. Returns and after-sales use a separate activity.
      case R.id.ll_orderAll:
        if (isLogin()) {
          OrderListActivity.start(mContext, 0);
        }
        break;
      case R.id.dfh_parent:
        if (isLogin()) {
          OrderListActivity.start(mContext, 1);
        }
        break;
      case R.id.yfh_parent:
        if (isLogin()) {
          OrderListActivity.start(mContext, 2);
        }
        break;
      case R.id.ysh_parent:
        if (isLogin()) {
          OrderListActivity.start(mContext, 3);
        }
        break;
      case R.id.ywc_parent:
        if (isLogin()) {
          OrderListActivity.start(mContext, 4);
        }
        break;
      case R.id.thsh_parent:
        if (isLogin()) {
          startAct(AfterSalesListActivity.class);
        }
        break;
    }
  }


  /**
   * Role list from the last getRoleByPhone response, written on an OkHttp worker thread.
   */
  private List<String> result1;
  /**
   * phone is the stored login phone at the latest refresh. phoneOld is the phone the menu was last
   * computed for, and a mismatch triggers a new role lookup.
   */
  private String phone,phoneOld;

  private void getRoleByPhone() {
    // A new client is built for each call, with 10-second connect, write and read timeouts and no
    // automatic retry on connection failure.
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build();

    StringBuilder sb = new StringBuilder();
    sb.append("https://store.example/api/mkt/getRolesByPhone");
    Log.d(TAG, "delete devices sb: " + sb);

    // The request body is the JSON object {"userPhone": phone}. A put failure is only printed, and
    // the request still goes out with the object as built.
    JSONObject jsonObject=new JSONObject();
    try {
      jsonObject.put("userPhone",phone);
    }catch (Exception exception){
      exception.printStackTrace();
    }


    // The endpoint string goes through RequestUrl.backend before use.
    Request request = new Request.Builder()
        .url(RequestUrl.backend(sb.toString()))
        .post(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
        .build();

    // Runs asynchronously. Both callbacks arrive on an OkHttp thread, so no view is touched here
    // directly.
    okHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // Timeouts, unknown hosts and other I/O failures are all ignored, so the menu stays as it
        // was.
        if (e instanceof SocketTimeoutException) {
        } else if (e instanceof UnknownHostException) {
        }
      }

      @Override
      public void onResponse(Call call, final Response response) {
        try {
          ResponseBody body = response.body();
          if (body != null) {
            EstoreClueManagerBean bean;
            // string() reads the entire body. Parse errors from Gson land in the catch below, and
            // the menu is left unchanged.
            String result = body.string();
            bean=new Gson().fromJson(result,EstoreClueManagerBean.class);
            // For any parsed bean, with or without role entries, the posted task resets the menu
            // to the default ten items and then runs the app-role check. A workbench entry shown
            // earlier is therefore removed until that check grants it again.
            if (bean != null)  {
              result1 = bean.getResult();
              if(result1!=null&&!result1.isEmpty()){
                Log.d(TAG, "onResponse: " + result);
                // Resets the menu and starts getAppRoleByPhone on the handler thread, in that
                // order, so the second response always replaces a freshly reset list.
                mHandler.post(() -> {
                  mStrArr  = new String[]{"好车推荐官", "我的睡垫","我的订单", "我的车辆", "意见反馈", "联系客服", "我的活动", "收货地址", "常见问题", "关于我们"};
                  mIdArr   = new int[]{R.drawable.icon_my_recommend_car, R.drawable.icon_my_knead_mat,R.mipmap.icon_order, R.mipmap.icon_my_car, R.mipmap.icon_my_opinion, R.mipmap.icon_phone, R.mipmap.icon_my_activty, R.mipmap.icon_my_address, R.mipmap.icon_my_problem, R.mipmap.icon_my_about_us};
                  setRvAllFowardData();
                  getAppRoleByPhone();
                });
              }else{
                mHandler.post(() -> {
                  mStrArr  = new String[]{"好车推荐官", "我的睡垫","我的订单", "我的车辆", "意见反馈", "联系客服", "我的活动", "收货地址", "常见问题", "关于我们"};
                  mIdArr   = new int[]{R.drawable.icon_my_recommend_car, R.drawable.icon_my_knead_mat,R.mipmap.icon_order, R.mipmap.icon_my_car, R.mipmap.icon_my_opinion, R.mipmap.icon_phone, R.mipmap.icon_my_activty, R.mipmap.icon_my_address, R.mipmap.icon_my_problem, R.mipmap.icon_my_about_us};
                  setRvAllFowardData();
                  getAppRoleByPhone();
                });
              }
            }
            Log.d(TAG, "onResponse: " + result);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Second step of the role chain, always started from getRoleByPhone's posted task, with the same
   * client settings and body shape.
   */
  private void getAppRoleByPhone() {
    OkHttpClient okHttpClient = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build();
    StringBuilder sb = new StringBuilder();
    sb.append("https://store.example/api/mkt/getAppRolesByPhone");
    Log.d(TAG, "delete devices sb: " + sb);

    JSONObject jsonObject=new JSONObject();
    try {
      jsonObject.put("userPhone",phone);
    }catch (Exception exception){
      exception.printStackTrace();
    }

    Request request = new Request.Builder()
        .url(RequestUrl.backend(sb.toString()))
        .post(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
        .build();

    okHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (e instanceof SocketTimeoutException) {
        } else if (e instanceof UnknownHostException) {
        }
      }

      @Override
      public void onResponse(Call call, final Response response) {
        try {
          ResponseBody body = response.body();
          if (body != null) {
            WorkManagerBean bean;
            String result = body.string();
            bean=new Gson().fromJson(result,WorkManagerBean.class);
            // The menu changes only when the response reports success, carries a result and grants
            // access.
            if (bean != null && bean.isSuccess()) {
              if (bean.getResult() != null ) {
                  // Access granted: 工作台 and its icon go in at index 2 of both arrays, giving
                  // eleven aligned items.
                  if(bean.getResult().isAccess()){
                    mHandler.post(() -> {
                      mStrArr  = new String[]{"好车推荐官","我的睡垫", "工作台","我的订单", "我的车辆", "意见反馈", "联系客服", "我的活动", "收货地址","常见问题", "关于我们"};
                      mIdArr   = new int[]{R.drawable.icon_my_recommend_car, R.drawable.icon_my_knead_mat,R.mipmap.icon_work,R.mipmap.icon_order, R.mipmap.icon_my_car, R.mipmap.icon_my_opinion, R.mipmap.icon_phone, R.mipmap.icon_my_activty, R.mipmap.icon_my_address,R.mipmap.icon_my_problem, R.mipmap.icon_my_about_us};
                      setRvAllFowardData();
                    });
                  }else{
                    // Without access, an empty task is posted and the default menu set by
                    // getRoleByPhone stays.
                    mHandler.post(() -> {
                    });
                  }
              }
            }
            Log.d(TAG, "onResponse: " + result);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Checks Bluetooth, location and the needed permissions before opening the knead mat page.
   */
  private void openBluetoothAdapter() {
    // No default adapter means the device has no Bluetooth, and only a toast is shown.
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter == null) {
      T.showCenterShort("此设备不支持蓝牙");
    } else {
      // The checks run in order: Bluetooth on, a location provider on, location permissions, then
      // Bluetooth permissions on Android 12 and above. The first failure shows its dialog and ends
      // the call, and the user must tap the item again after fixing it.
      if (!bluetoothAdapter.isEnabled()) {
        hintDialogFragment.setPositiveText("确定");
        hintDialogFragment.setNegativeText("取消");
        HintDialogFragment.Data data = new HintDialogFragment.Data();
        data.setTitle("提示");
        data.setContent("蓝牙未开启，是否开启蓝牙？");
        // OK opens the system Bluetooth settings. Any exception from startActivity, such as no
        // activity handling the intent, is swallowed, and the dialog closes either way.
        hintDialogFragment.setOnPositiveListener(result -> {
          try {
            Intent enableBtIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(enableBtIntent);
          } catch (Exception e) {
          }

          hintDialogFragment.dismiss();
        });
        hintDialogFragment.setOnNegativeListener(result -> {
          hintDialogFragment.dismiss();
        });
        hintDialogFragment.show(getChildFragmentManager(), "hint", data);
      } else {
        // Location is checked because Bluetooth device scanning on Android depends on location
        // being available.
        LocationManager locationManager
          = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network provider being on is enough to pass.
        if (!gps && !network) {
          hintDialogFragment.setPositiveText("确定");
          hintDialogFragment.setNegativeText("取消");
          HintDialogFragment.Data data = new HintDialogFragment.Data();
          data.setTitle("提示");
          data.setContent("请打开设备定位开关");
          hintDialogFragment.setOnPositiveListener(result -> {
            try {
              Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
              startActivity(locationIntent);
            } catch (Exception e) {
            }
            hintDialogFragment.dismiss();
          });
          hintDialogFragment.setOnNegativeListener(result -> {
            hintDialogFragment.dismiss();
          });
          hintDialogFragment.show(getChildFragmentManager(), "hint", data);
          return;
        }
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both fine and coarse location must be granted; if one is missing, the user is asked for
        // both.
        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
          hintDialogFragment.setPositiveText("确定");
          hintDialogFragment.setNegativeText("取消");
          HintDialogFragment.Data data = new HintDialogFragment.Data();
          data.setTitle("提示");
          data.setContent("请打开应用的定位权限");
          hintDialogFragment.setOnPositiveListener(result -> {
            try {
              // EasyPermissions returns the result to the host activity under this request code,
              // and nothing here waits for it.
              EasyPermissions.requestPermissions(getActivity(), "请打开应用的定位权限", 15511553, perms);
            } catch (Exception e) {
            }
            hintDialogFragment.dismiss();
          });
          hintDialogFragment.setOnNegativeListener(result -> {
            hintDialogFragment.dismiss();
          });
          hintDialogFragment.show(getChildFragmentManager(), "hint", data);
          return;
        }
        // On API 31 (Android 12, S) and above, scan, advertise and connect are separate runtime
        // permissions and all three must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          String[] perms1 = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
          if (!EasyPermissions.hasPermissions(getActivity(), perms1)) {
            hintDialogFragment.setPositiveText("确定");
            hintDialogFragment.setNegativeText("取消");
            HintDialogFragment.Data data = new HintDialogFragment.Data();
            data.setTitle("提示");
            data.setContent("请打开应用的蓝牙权限，允许应用使用蓝牙连接附近的设备");
            hintDialogFragment.setOnPositiveListener(result -> {
              try {
                EasyPermissions.requestPermissions(getActivity(), "请打开应用的蓝牙权限，允许应用使用蓝牙连接附近的设备", 15511554, perms1);
              } catch (Exception e) {
              }
              hintDialogFragment.dismiss();
            });
            hintDialogFragment.setOnNegativeListener(result -> {
              hintDialogFragment.dismiss();
            });
            hintDialogFragment.show(getChildFragmentManager(), "hint", data);
            return;
          }
        }
        // Reached only when every check has passed.
        startAct(KneadMatDetailActivity.class);

      }

    }
  }

}
