/*
 * Binds the views of the order-detail screen into fields of an OrderDetailActivity and wires one
 * click handler, then undoes both. The two-argument constructor fills 68 fields from a root view.
 * For the view with id btn it also installs a debouncing click listener that calls the activity's
 * onViewClicked. That view is kept in clickedBtnView so unbind can remove the listener as well as
 * null all 68 fields; unbind is meant to run once after construction, and a second call throws.
 */
package com.syromex.tianmei.ui.main.market.act.invoice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first thing in unbind; a null here is how a repeated unbind
   * is detected.
   */
  private OrderDetailActivity target;

  /**
   * Raw reference to the btn view, kept apart from target.btn so unbind can still reach the view
   * to clear its listener after the activity's field has been nulled.
   */
  private View clickedBtnView;

  /**
   * Uses the window's decor view as the search root, so ids are found anywhere in the window; the
   * activity's content must already be set or every lookup fails.
   */
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listener captures it, so the listener holds a
   * reference to the activity until unbind detaches it.
   */
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    // Used only for the btn lookup, which needs the uncast view both for the type check and for
    // attaching the listener.
    View view;
    // Each lookup throws if the id is absent or the view is not of the given class, naming the
    // field from the quoted text. Lookups run in order, so a failure part way leaves earlier
    // fields set, and if it comes before btn no listener is attached.
    target.tl = Utils.findRequiredViewAsType(source, R.id.tl, "field 'tl'", RelativeLayout.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.order_status, "field 'orderStatus'", TextView.class);
    target.orderStatusTip = Utils.findRequiredViewAsType(source, R.id.order_status_tip, "field 'orderStatusTip'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", RelativeLayout.class);
    // Four groups of five views follow, one per suffix 1 to 4; each field is paired with the id of
    // the same suffix, and the pairing is spelled out per field, so a mismatch binds the wrong
    // view without error as long as the class fits.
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
    target.rlCh3 = Utils.findRequiredViewAsType(source, R.id.rl_ch_3, "field 'rlCh3'", RelativeLayout.class);
    target.status3 = Utils.findRequiredViewAsType(source, R.id.status_3, "field 'status3'", TextView.class);
    target.pressLine4L = Utils.findRequiredViewAsType(source, R.id.press_line_4_l, "field 'pressLine4L'", ImageView.class);
    target.pressLine4R = Utils.findRequiredViewAsType(source, R.id.press_line_4_r, "field 'pressLine4R'", ImageView.class);
    target.chPress4 = Utils.findRequiredViewAsType(source, R.id.ch_press_4, "field 'chPress4'", ImageView.class);
    target.rlCh4 = Utils.findRequiredViewAsType(source, R.id.rl_ch_4, "field 'rlCh4'", RelativeLayout.class);
    target.status4 = Utils.findRequiredViewAsType(source, R.id.status_4, "field 'status4'", TextView.class);
    target.logisPeopleInfo = Utils.findRequiredViewAsType(source, R.id.logis_people_info, "field 'logisPeopleInfo'", TextView.class);
    target.logisAddress = Utils.findRequiredViewAsType(source, R.id.logis_address, "field 'logisAddress'", TextView.class);
    target.logCom = Utils.findRequiredViewAsType(source, R.id.log_com, "field 'logCom'", TextView.class);
    target.logSn = Utils.findRequiredViewAsType(source, R.id.log_sn, "field 'logSn'", TextView.class);
    // Bound as AppCompatImageView rather than ImageView; the view in the layout must be that class
    // or a subclass, or the lookup throws.
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", AppCompatImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvGoodsStyle = Utils.findRequiredViewAsType(source, R.id.tv_goodsStyle, "field 'tvGoodsStyle'", TextView.class);
    target.goodsTotal = Utils.findRequiredViewAsType(source, R.id.goods_total, "field 'goodsTotal'", TextView.class);
    target.integralTotal = Utils.findRequiredViewAsType(source, R.id.integral_total, "field 'integralTotal'", TextView.class);
    target.freight = Utils.findRequiredViewAsType(source, R.id.freight, "field 'freight'", TextView.class);
    target.mono = Utils.findRequiredViewAsType(source, R.id.mono, "field 'mono'", TextView.class);
    target.payTotal = Utils.findRequiredViewAsType(source, R.id.pay_total, "field 'payTotal'", TextView.class);
    target.orderSn = Utils.findRequiredViewAsType(source, R.id.order_sn, "field 'orderSn'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
    target.payTime = Utils.findRequiredViewAsType(source, R.id.pay_time, "field 'payTime'", TextView.class);
    target.payType = Utils.findRequiredViewAsType(source, R.id.pay_type, "field 'payType'", TextView.class);
    target.invoiceType = Utils.findRequiredViewAsType(source, R.id.invoice_type, "field 'invoiceType'", TextView.class);
    target.invoiceLookUp = Utils.findRequiredViewAsType(source, R.id.invoice_look_up, "field 'invoiceLookUp'", TextView.class);
    // The description names both the field and the onViewClicked method, so a missing btn view
    // reports both uses in its error.
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    // castView checks that the already found view is a TextView before storing it, and throws with
    // the field name if it is not.
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", TextView.class);
    clickedBtnView = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // runs the re-enable step posted by the first click, so a burst of taps calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view argument is not passed on; onViewClicked takes no arguments, which
        // works because this is the only view wired to it.
        target.onViewClicked();
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'llProgress'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvBelong = Utils.findRequiredViewAsType(source, R.id.tv_belong, "field 'tvBelong'", TextView.class);
    target.t1 = Utils.findRequiredViewAsType(source, R.id.t1, "field 't1'", TextView.class);
    target.t2 = Utils.findRequiredViewAsType(source, R.id.t2, "field 't2'", TextView.class);
    target.t3 = Utils.findRequiredViewAsType(source, R.id.t3, "field 't3'", TextView.class);
    target.rlZe = Utils.findRequiredViewAsType(source, R.id.rl_ze, "field 'rlZe'", RelativeLayout.class);
    target.t4 = Utils.findRequiredViewAsType(source, R.id.t4, "field 't4'", TextView.class);
    target.rlJf = Utils.findRequiredViewAsType(source, R.id.rl_jf, "field 'rlJf'", RelativeLayout.class);
    target.t5 = Utils.findRequiredViewAsType(source, R.id.t5, "field 't5'", TextView.class);
    target.t6 = Utils.findRequiredViewAsType(source, R.id.t6, "field 't6'", TextView.class);
    target.t7 = Utils.findRequiredViewAsType(source, R.id.t7, "field 't7'", TextView.class);
    target.t8 = Utils.findRequiredViewAsType(source, R.id.t8, "field 't8'", TextView.class);
    target.t9 = Utils.findRequiredViewAsType(source, R.id.t9, "field 't9'", TextView.class);
    target.t10 = Utils.findRequiredViewAsType(source, R.id.t10, "field 't10'", TextView.class);
    target.t11 = Utils.findRequiredViewAsType(source, R.id.t11, "field 't11'", TextView.class);
    target.t12 = Utils.findRequiredViewAsType(source, R.id.t12, "field 't12'", TextView.class);
    target.t13 = Utils.findRequiredViewAsType(source, R.id.t13, "field 't13'", TextView.class);
    // Field and id names differ here and in the next two bindings (ll_wlModule,
    // invoice_type_parent, invoice_title_parent), so a rename on either side must keep these
    // pairings.
    target.mLLWlModule = Utils.findRequiredViewAsType(source, R.id.ll_wlModule, "field 'mLLWlModule'", LinearLayout.class);
    target.mRlInvoiceTypeParent = Utils.findRequiredViewAsType(source, R.id.invoice_type_parent, "field 'mRlInvoiceTypeParent'", RelativeLayout.class);
    target.mRlInvoiceTitleParent = Utils.findRequiredViewAsType(source, R.id.invoice_title_parent, "field 'mRlInvoiceTitleParent'", RelativeLayout.class);
    target.parentProd = Utils.findRequiredViewAsType(source, R.id.parent_prod, "field 'parentProd'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and clearing this.target before any other work makes a second unbind
    // throw IllegalStateException instead of nulling fields on the activity again.
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor, btn included, is nulled here, so the activity keeps no
    // view references after unbind.
    target.tl = null;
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
    target.rlCh3 = null;
    target.status3 = null;
    target.pressLine4L = null;
    target.pressLine4R = null;
    target.chPress4 = null;
    target.rlCh4 = null;
    target.status4 = null;
    target.logisPeopleInfo = null;
    target.logisAddress = null;
    target.logCom = null;
    target.logSn = null;
    target.ivPic = null;
    target.tvTitle = null;
    target.tvCount = null;
    target.tvPrice = null;
    target.tvGoodsStyle = null;
    target.goodsTotal = null;
    target.integralTotal = null;
    target.freight = null;
    target.mono = null;
    target.payTotal = null;
    target.orderSn = null;
    target.orderTime = null;
    target.payTime = null;
    target.payType = null;
    target.invoiceType = null;
    target.invoiceLookUp = null;
    // Clearing target.btn does not touch the listener on the view; that is removed separately
    // through clickedBtnView below.
    target.btn = null;
    target.rlBottom = null;
    target.llProgress = null;
    target.toolbar = null;
    target.tvBelong = null;
    target.t1 = null;
    target.t2 = null;
    target.t3 = null;
    target.rlZe = null;
    target.t4 = null;
    target.rlJf = null;
    target.t5 = null;
    target.t6 = null;
    target.t7 = null;
    target.t8 = null;
    target.t9 = null;
    target.t10 = null;
    target.t11 = null;
    target.t12 = null;
    target.t13 = null;
    target.mLLWlModule = null;
    target.mRlInvoiceTypeParent = null;
    target.mRlInvoiceTitleParent = null;
    target.parentProd = null;

    // Detaching the listener drops the view's reference to the anonymous listener and through it
    // to the activity; this relies on clickedBtnView, which nulling target.btn does not affect.
    clickedBtnView.setOnClickListener(null);
    // Cleared last so the binding itself holds no view once unbind returns.
    clickedBtnView = null;
  }
}
