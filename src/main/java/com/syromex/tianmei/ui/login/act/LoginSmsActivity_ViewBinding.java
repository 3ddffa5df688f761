/*
 * Butter Knife binding for the SMS code entry screen. It fills five fields from the layout and
 * routes taps on the countdown text and on the login text to the activity's onClick(View).
 * unbind() clears the fields and detaches both listeners. The one-argument constructor binds
 * against the window's decor view.
 */
package com.syromex.tianmei.ui.login.act;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class LoginSmsActivity_ViewBinding implements Unbinder {
  private LoginSmsActivity target;

  /**
   * These two views are kept only so unbind() can remove their listeners.
   */
  private View tvDownTimerView;

  private View tvLoginView;

  public LoginSmsActivity_ViewBinding(LoginSmsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginSmsActivity_ViewBinding(final LoginSmsActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvDescSmsPhoneNo = Utils.findRequiredViewAsType(source, R.id.tv_descSmsPhoneNo, "field 'mTvDescSmsPhoneNo'", TextView.class);
    target.mEtInputSmsCode = Utils.findRequiredViewAsType(source, R.id.et_inputSmsCode, "field 'mEtInputSmsCode'", AppCompatEditText.class);
    // A missing id throws here, and the message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_downTimer, "field 'mTvDownTimer' and method 'onClick'");
    target.mTvDownTimer = Utils.castView(view, R.id.tv_downTimer, "field 'mTvDownTimer'", TextView.class);
    tvDownTimerView = view;
    // Both clickable views share onClick(View), so the target must branch on the view it
    // receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The debouncing listener keeps quick repeated taps from starting a second login while the
    // first is running.
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onClick'");
    target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginSmsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields are cleared, so a second unbind() throws instead of
    // running twice.
    this.target = null;

    target.mToolbar = null;
    target.mTvDescSmsPhoneNo = null;
    target.mEtInputSmsCode = null;
    target.mTvDownTimer = null;
    target.mTvLogin = null;

    // Removing the listeners stops them from keeping the activity alive after unbind().
    tvDownTimerView.setOnClickListener(null);
    tvDownTimerView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
