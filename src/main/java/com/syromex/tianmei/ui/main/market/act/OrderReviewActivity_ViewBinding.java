/*
 * Looks up twenty-seven views in OrderReviewActivity's layout by id, casts each to its expected
 * widget class and stores it in the activity's fields. Six of those views also get a debouncing
 * click listener that forwards the clicked view to target.onClick. The constructor does all of
 * this in one pass against a single root view, and it keeps each clickable view in a field of this
 * class so that unbind can detach its listener later. unbind nulls the activity's fields and the
 * listeners, and the target reference records whether that has already happened.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

/**
 * Binds the views of OrderReviewActivity into its fields and wires six clickable views to its
 * onClick. Call unbind() once to undo both.
 */
public class OrderReviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which reads it to reach the activity and then sets it
   * to null so that any later unbind throws.
   */
  private OrderReviewActivity target;

  /**
   * Holds the add_address_parent view that gets a listener in the constructor, so unbind can
   * remove that listener; the next five fields do the same for their own clickable ids.
   */
  private View view2131755283;

  private View view2131755284;

  private View view2131755289;

  private View view2131755295;

  private View view2131755297;

  private View view2131755303;

  /**
   * Binds against the window's decor view, so it finds the views only once the activity's content
   * view is set; called earlier, the first required lookup throws.
   */
  public OrderReviewActivity_ViewBinding(OrderReviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. target is final because the anonymous listeners
   * below capture it, and they keep that reference even after unbind clears this.target.
   */
  public OrderReviewActivity_ViewBinding(final OrderReviewActivity target, View source) {
    this.target = target;

    // Reused for each clickable id: it holds the raw lookup so that one object can be cast into
    // the activity field, stored here and given a listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view is not of the given class, so the layout and these types must agree; a throw
    // leaves the activity only partly bound.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvPhoneNo = Utils.findRequiredViewAsType(source, R.id.tv_phoneNo, "field 'mTvPhoneNo'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mAddressGroup = Utils.findRequiredViewAsType(source, R.id.addressGroup, "field 'mAddressGroup'", Group.class);
    // For clickable views the lookup and the cast are separate steps, and the description names
    // both the field and onClick so that an error reports both uses.
    view = Utils.findRequiredView(source, R.id.add_address_parent, "field 'mAddAddressParent' and method 'onClick'");
    target.mAddAddressParent = Utils.castView(view, R.id.add_address_parent, "field 'mAddAddressParent'", LinearLayout.class);
    view2131755283 = view;
    // DebouncingOnClickListener drops further clicks until a task it posts to the view has run, so
    // a quick burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All six listeners call the same onClick with the clicked view, so that method must
        // branch on the view it receives.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.changeAddress_parent, "field 'mChangeAddressParent' and method 'onClick'");
    target.mChangeAddressParent = Utils.castView(view, R.id.changeAddress_parent, "field 'mChangeAddressParent'", ConstraintLayout.class);
    view2131755284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", AppCompatImageView.class);
    target.mTvBelong = Utils.findRequiredViewAsType(source, R.id.tv_belong, "field 'mTvBelong'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mTvGoodsStyle = Utils.findRequiredViewAsType(source, R.id.tv_goodsStyle, "field 'mTvGoodsStyle'", TextView.class);
    // mRlCash and mRlIntegral are bound as RelativeLayout containers next to their price
    // TextViews; nothing here changes their visibility.
    target.mRlCash = Utils.findRequiredViewAsType(source, R.id.rl_cash, "field 'mRlCash'", RelativeLayout.class);
    target.mTvCashPrice = Utils.findRequiredViewAsType(source, R.id.tv_cashPrice, "field 'mTvCashPrice'", TextView.class);
    target.mRlIntegral = Utils.findRequiredViewAsType(source, R.id.rl_integral, "field 'mRlIntegral'", RelativeLayout.class);
    target.mTvIntegralPrice = Utils.findRequiredViewAsType(source, R.id.tv_integralPrice, "field 'mTvIntegralPrice'", TextView.class);
    target.mTvTransportCost = Utils.findRequiredViewAsType(source, R.id.tv_transport_cost, "field 'mTvTransportCost'", TextView.class);
    target.mTvInvoice = Utils.findRequiredViewAsType(source, R.id.tv_invoice, "field 'mTvInvoice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_invoice, "field 'mRlInvoice' and method 'onClick'");
    target.mRlInvoice = Utils.castView(view, R.id.rl_invoice, "field 'mRlInvoice'", RelativeLayout.class);
    view2131755289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // No listener is set on mEtRemarks, so its text has to be read from the field.
    target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", AppCompatEditText.class);
    // The check boxes mCbWxPay and mCbAlipay get no listener of their own; only their parent rows,
    // wxPay_parent and alipay_parent, report clicks to onClick.
    target.mCbWxPay = Utils.findRequiredViewAsType(source, R.id.cb_wxPay, "field 'mCbWxPay'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.wxPay_parent, "field 'mWxPayParent' and method 'onClick'");
    target.mWxPayParent = Utils.castView(view, R.id.wxPay_parent, "field 'mWxPayParent'", LinearLayout.class);
    view2131755295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mCbAlipay = Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'mCbAlipay'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.alipay_parent, "field 'mAlipayParent' and method 'onClick'");
    target.mAlipayParent = Utils.castView(view, R.id.alipay_parent, "field 'mAlipayParent'", LinearLayout.class);
    view2131755297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mTvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_payPrice, "field 'mTvPayPrice'", TextView.class);
    // commit_order is bound as a TextView but reaches onClick through the same listener path as
    // the layout containers.
    view = Utils.findRequiredView(source, R.id.commit_order, "field 'mCommitOrder' and method 'onClick'");
    target.mCommitOrder = Utils.castView(view, R.id.commit_order, "field 'mCommitOrder'", TextView.class);
    view2131755303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Binding ends with this lookup; if any lookup above threw, no binding object exists and
    // unbind cannot be called for it.
    target.mPaymentParent = Utils.findRequiredViewAsType(source, R.id.payment_parent, "field 'mPaymentParent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the field to a local so that the check and the clearing act on one value after
    // this.target has been set to null.
    OrderReviewActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views; code that reads them after
    // unbind gets a NullPointerException.
    target.mTvName = null;
    target.mTvPhoneNo = null;
    target.mTvAddress = null;
    target.mAddressGroup = null;
    target.mAddAddressParent = null;
    target.mChangeAddressParent = null;
    target.mIvPic = null;
    target.mTvBelong = null;
    target.mTvTitle = null;
    target.mTvCount = null;
    target.mTvPrice = null;
    target.mTvGoodsStyle = null;
    target.mRlCash = null;
    target.mTvCashPrice = null;
    target.mRlIntegral = null;
    target.mTvIntegralPrice = null;
    target.mTvTransportCost = null;
    target.mTvInvoice = null;
    target.mRlInvoice = null;
    target.mEtRemarks = null;
    target.mCbWxPay = null;
    target.mWxPayParent = null;
    target.mCbAlipay = null;
    target.mAlipayParent = null;
    target.mTvPayPrice = null;
    target.mCommitOrder = null;
    target.mPaymentParent = null;

    // Removing each listener breaks the reference from the view back to the activity through the
    // captured target; nulling this field alone would leave that reference in place.
    view2131755283.setOnClickListener(null);
    view2131755283 = null;
    view2131755284.setOnClickListener(null);
    view2131755284 = null;
    view2131755289.setOnClickListener(null);
    view2131755289 = null;
    view2131755295.setOnClickListener(null);
    view2131755295 = null;
    view2131755297.setOnClickListener(null);
    view2131755297 = null;
    view2131755303.setOnClickListener(null);
    view2131755303 = null;
  }
}
