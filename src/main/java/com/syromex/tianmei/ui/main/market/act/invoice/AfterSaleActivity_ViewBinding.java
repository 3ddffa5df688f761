/*
 * Finds sixty views in AfterSaleActivity's layout by id, casts each to its declared class and
 * assigns it to an activity field, then nulls the same sixty fields in unbind. The constructor
 * runs every lookup in order against one root view. No lookup gets a click listener, so this class
 * keeps no view references of its own and holds only the target. unbind may run once after
 * construction; a second call throws.
 */
package com.syromex.tianmei.ui.main.market.act.invoice;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class AfterSaleActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null before clearing the fields, so
   * a repeat call fails the check.
   */
  private AfterSaleActivity target;

  /**
   * Searches the window's decor view, so the activity's content view must be set first or the
   * first lookup throws.
   */
  public AfterSaleActivity_ViewBinding(AfterSaleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Only field assignments happen here, with no listeners and no stored views, so unbind has
   * nothing to detach.
   */
  public AfterSaleActivity_ViewBinding(AfterSaleActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException that names the field if the id is missing from
    // source or the view found is not of the given class; a failure part way leaves earlier fields
    // assigned and later ones null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'orderStatus'", TextView.class);
    target.orderStatusTip = Utils.findRequiredViewAsType(source, R.id.order_status_tip, "field 'orderStatusTip'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", RelativeLayout.class);
    // Steps 1 to 4 share one shape: two ImageViews press_line_N_l and press_line_N_r, an ImageView
    // ch_press_N, a RelativeLayout rl_ch_N and a TextView status_N. Adding a step means binding
    // all five here and nulling them in unbind.
    target.pressLine1L = Utils.findRequiredViewAsType(source, R.id.press_line_1_l, "field 'pressLine1L'", ImageView.class);
    target.pressLine1R = Utils.findRequiredViewAsType(source, R.id.press_line_1_r, "field 'pressLine1R'", ImageView.class);
    target.chPress1 = Utils.findRequiredViewAsType(source, R.id.ch_press_1, "field 'chPress1'", ImageView.class);
    target.rlCh1 = Utils.findRequiredViewAsType(source, R.id.rl_ch_1, "field 'rlCh1'", RelativeLayout.class);
    target.status1 = Utils.findRequiredViewAsType(source, R.id.status_1, "field 'status1'", TextView.class);
    target.pressLine2L = Utils.findRequiredViewAsType(source, R.id.press_line_2_l, "field 'pressLine2L'", ImageView.class);
    target.pressLine2R = Utils.findRequiredViewAsType(source, R.id.press_line_2_r, "field 'pressLine2R'", ImageView.class);
    target.chPress2 = Utils.findRequiredViewAsType(source, R.id.ch_press_2, "field 'chPress2'", ImageView.class);
    target.rlCh2 = Utils.findRequiredViewAsType(source, R.id.rl_ch_2, "field 'rlCh2'", RelativeLayout.class);
    target.status2 = Utils.findRequiredViewAsType(source, R.id.status_2, "field 'status2'", TextView.class);
    target.pressLine3L = Utils.findRequiredViewAsType(source, R.id.press_line_3_l, "field 'pressLine3L'", ImageView.class);
    target.pressLine3R = Utils.findRequiredViewAsType(source, R.id.press_line_3_r, "field 'pressLine3R'", ImageView.class);
    target.chPress3 = Utils.findRequiredViewAsType(source, R.id.ch_press_3, "field 'chPress3'", ImageView.class);
    // Step 3 alone has an extra RelativeLayout, rl_ch_3_parent, bound before its inner rl_ch_3.
    target.mRlCh3Parent = Utils.findRequiredViewAsType(source, R.id.rl_ch_3_parent, "field 'mRlCh3Parent'", RelativeLayout.class);
    target.rlCh3 = Utils.findRequiredViewAsType(source, R.id.rl_ch_3, "field 'rlCh3'", RelativeLayout.class);
    target.status3 = Utils.findRequiredViewAsType(source, R.id.status_3, "field 'status3'", TextView.class);
    target.pressLine4L = Utils.findRequiredViewAsType(source, R.id.press_line_4_l, "field 'pressLine4L'", ImageView.class);
    target.pressLine4R = Utils.findRequiredViewAsType(source, R.id.press_line_4_r, "field 'pressLine4R'", ImageView.class);
    target.chPress4 = Utils.findRequiredViewAsType(source, R.id.ch_press_4, "field 'chPress4'", ImageView.class);
    target.rlCh4 = Utils.findRequiredViewAsType(source, R.id.rl_ch_4, "field 'rlCh4'", RelativeLayout.class);
    target.status4 = Utils.findRequiredViewAsType(source, R.id.status_4, "field 'status4'", TextView.class);
    // llProgress is bound as a LinearLayout after all the step views it holds.
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.logisPeopleName = Utils.findRequiredViewAsType(source, R.id.logis_people_name, "field 'logisPeopleName'", TextView.class);
    target.logisAddress = Utils.findRequiredViewAsType(source, R.id.logis_address, "field 'logisAddress'", TextView.class);
    target.logisPhone = Utils.findRequiredViewAsType(source, R.id.logis_phone, "field 'logisPhone'", TextView.class);
    target.t2 = Utils.findRequiredViewAsType(source, R.id.t2, "field 't2'", TextView.class);
    // logSn is cast to EditText, so the view at log_sn must be an EditText or a subclass; a plain
    // TextView there would make the cast throw.
    target.logSn = Utils.findRequiredViewAsType(source, R.id.log_sn, "field 'logSn'", EditText.class);
    target.t1 = Utils.findRequiredViewAsType(source, R.id.t1, "field 't1'", TextView.class);
    // mRlPickerWlCompany is a RelativeLayout with no listener here, so any reaction to taps on it
    // must be set up elsewhere.
    target.mRlPickerWlCompany = Utils.findRequiredViewAsType(source, R.id.rl_pickerWlCompany, "field 'mRlPickerWlCompany'", RelativeLayout.class);
    // logCom and logPhone follow the same EditText rule as logSn.
    target.logCom = Utils.findRequiredViewAsType(source, R.id.log_com, "field 'logCom'", EditText.class);
    target.t14 = Utils.findRequiredViewAsType(source, R.id.t14, "field 't14'", TextView.class);
    target.logPhone = Utils.findRequiredViewAsType(source, R.id.log_phone, "field 'logPhone'", EditText.class);
    target.t15 = Utils.findRequiredViewAsType(source, R.id.t15, "field 't15'", TextView.class);
    // payType, backMoney and backJf are plain TextViews, so setting their text does not need an
    // EditText.
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", TextView.class);
    target.t16 = Utils.findRequiredViewAsType(source, R.id.t16, "field 't16'", TextView.class);
    target.backMoney = Utils.findRequiredViewAsType(source, R.id.back_money, "field 'backMoney'", TextView.class);
    target.t17 = Utils.findRequiredViewAsType(source, R.id.t17, "field 't17'", TextView.class);
    target.backJf = Utils.findRequiredViewAsType(source, R.id.back_jf, "field 'backJf'", TextView.class);
    // ivPic expects an AppCompatImageView, unlike the step icons above, which only need to be an
    // ImageView.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", AppCompatImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvBelong = Utils.findRequiredViewAsType(source, R.id.tv_belong, "field 'tvBelong'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.orderSn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSn'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", TextView.class);
    // btn is bound as a TextView with no listener; any click handling for it is not set up by this
    // class.
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", TextView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    // mRefresh must be the androidx SwipeRefreshLayout or a subclass; this class binds it but does
    // not register a refresh callback.
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mLlWlInfo = Utils.findRequiredViewAsType(source, R.id.ll_wlInfo, "field 'mLlWlInfo'", LinearLayout.class);
    target.mLlReturnPriceInfo = Utils.findRequiredViewAsType(source, R.id.ll_returnPriceInfo, "field 'mLlReturnPriceInfo'", LinearLayout.class);
    target.mLLAddressInfo = Utils.findRequiredViewAsType(source, R.id.ll_addressInfo, "field 'mLLAddressInfo'", LinearLayout.class);
    // mLLBackMoney and mLLBackJf are looked up by the rl_ ids and cast to RelativeLayout.
    target.mLLBackMoney = Utils.findRequiredViewAsType(source, R.id.rl_backMoney, "field 'mLLBackMoney'", RelativeLayout.class);
    target.mLLBackJf = Utils.findRequiredViewAsType(source, R.id.rl_backJf, "field 'mLLBackJf'", RelativeLayout.class);
    // Only the RecyclerView itself is bound; no adapter or layout manager is set here.
    target.rvImages = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rvImages'", RecyclerView.class);
    // The last lookup; after it every field listed in unbind is non-null.
    target.parentProd = Utils.findRequiredViewAsType(source, R.id.parent_prod, "field 'parentProd'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local so that the check and the nulling use one value after
    // this.target is cleared.
    AfterSaleActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the activity's references to the views; any read of these fields after unbind
    // gets a NullPointerException.
    target.toolbar = null;
    target.orderStatus = null;
    target.orderStatusTip = null;
    target.llTop = null;
    target.pressLine1L = null;
    target.pressLine1R = null;
    target.chPress1 = null;
    target.rlCh1 = null;
    target.status1 = null;
    target.pressLine2L = null;
    target.pressLine2R = null;
    target.chPress2 = null;
    target.rlCh2 = null;
    target.status2 = null;
    target.pressLine3L = null;
    target.pressLine3R = null;
    target.chPress3 = null;
    target.mRlCh3Parent = null;
    target.rlCh3 = null;
    target.status3 = null;
    target.pressLine4L = null;
    target.pressLine4R = null;
    target.chPress4 = null;
    target.rlCh4 = null;
    target.status4 = null;
    // The order of nulling does not matter, because no field here depends on another and no
    // listener has to be removed.
    target.llProgress = null;
    target.logisPeopleName = null;
    target.logisAddress = null;
    target.logisPhone = null;
    target.t2 = null;
    target.logSn = null;
    target.t1 = null;
    target.mRlPickerWlCompany = null;
    target.logCom = null;
    target.t14 = null;
    target.logPhone = null;
    target.t15 = null;
    target.payType = null;
    target.t16 = null;
    target.backMoney = null;
    target.t17 = null;
    target.backJf = null;
    target.ivPic = null;
    target.tvTitle = null;
    target.tvBelong = null;
    target.tvCount = null;
    target.orderSn = null;
    target.time = null;
    target.money = null;
    target.reason = null;
    target.btn = null;
    target.rlBottom = null;
    target.mRefresh = null;
    target.mLlWlInfo = null;
    target.mLlReturnPriceInfo = null;
    target.mLLAddressInfo = null;
    target.mLLBackMoney = null;
    target.mLLBackJf = null;
    target.rvImages = null;
    // This list must stay in step with the constructor: a field bound but not nulled here keeps
    // its view referenced after unbind.
    target.parentProd = null;
  }
}
