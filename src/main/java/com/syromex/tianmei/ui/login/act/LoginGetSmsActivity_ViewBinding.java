/*
 * Butter Knife binding for the SMS-request login screen. It fills six fields from the layout and
 * wires the clear button and the get-code text to one shared handler, onViewClicked(View).
 * unbind() clears the fields and removes both listeners through the views it kept. The
 * one-argument constructor binds against the window's decor view.
 */
package com.syromex.tianmei.ui.login.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class LoginGetSmsActivity_ViewBinding implements Unbinder {
  private LoginGetSmsActivity target;

  /**
   * These two views are kept only so unbind() can remove their listeners.
   */
  private View ivClearPhoneNoView;

  private View tvGetSmsCodeView;

  public LoginGetSmsActivity_ViewBinding(LoginGetSmsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginGetSmsActivity_ViewBinding(final LoginGetSmsActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEtInputPhoneNo = Utils.findRequiredViewAsType(source, R.id.et_inputPhoneNo, "field 'mEtInputPhoneNo'", AppCompatEditText.class);
    // The error text names both the field and the handler so that a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.iv_clearPhoneNo, "field 'mIvClearPhoneNo' and method 'onViewClicked'");
    target.mIvClearPhoneNo = Utils.castView(view, R.id.iv_clearPhoneNo, "field 'mIvClearPhoneNo'", ImageView.class);
    ivClearPhoneNoView = view;
    // Both listeners call the same method with the clicked view, so the activity must tell the two
    // apart by view or id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_getSmsCode, "field 'mTvGetSmsCode' and method 'onViewClicked'");
    target.mTvGetSmsCode = Utils.castView(view, R.id.tv_getSmsCode, "field 'mTvGetSmsCode'", TextView.class);
    tvGetSmsCodeView = view;
    // The debouncing listener drops a second tap that arrives right after the first, so one tap
    // sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mAgreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'mAgreement'", TextView.class);
    // check_box is bound as an ImageView, so the layout view with that id must be an ImageView or
    // castView throws.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkbox'", ImageView.class);
  }

  @Override
  public void unbind() {
    LoginGetSmsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEtInputPhoneNo = null;
    target.mIvClearPhoneNo = null;
    target.mTvGetSmsCode = null;
    target.mAgreement = null;
    target.checkbox = null;

    // The listeners are removed after the fields are cleared, using the views kept here, because
    // the activity's fields are already null at this point.
    ivClearPhoneNoView.setOnClickListener(null);
    ivClearPhoneNoView = null;
    tvGetSmsCodeView.setOnClickListener(null);
    tvGetSmsCodeView = null;
  }
}
