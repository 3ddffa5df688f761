/*
 * Binds thirteen views of a UserInfoEditActivity by resource id and routes clicks on the parent,
 * portrait and location views to the activity's onClick. The constructor fills fields and sets
 * listeners in layout order. unbind nulls every field, then removes the three listeners through
 * the views kept in view1394, view2001 and view1411. A binding can be unbound only once.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

/**
 * Besides filling fields, this binding sets click listeners on three views that all call
 * onClick, and keeps those views so unbind can detach the listeners.
 */
public class UserInfoEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding has already been undone.
   */
  private UserInfoEditActivity target;

  /**
   * Kept so unbind can remove this view's click listener after the activity's fields are cleared.
   */
  private View view1394;

  private View view2001;

  private View view1411;

  /**
   * Uses the window's decor view as the search root, so the content view must be set first.
   */
  public UserInfoEditActivity_ViewBinding(UserInfoEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the click listeners below capture it.
   */
  public UserInfoEditActivity_ViewBinding(final UserInfoEditActivity target, View source) {
    this.target = target;

    View view;
    // The same view fills mParent and receives clicks; onClick has to tell the three
    // clickable views apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.parent, "field 'mParent' and method 'onClick'");
    target.mParent = view;
    view1394 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps
    // reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRefreshState = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshState'", RefreshLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_portrait, "field 'mIvPortrait' and method 'onClick'");
    // The view is found once as a plain View and then cast, so the same object both holds the
    // listener and fills mIvPortrait. castView throws if it is not an AppCompatImageView.
    target.mIvPortrait = Utils.castView(view, R.id.iv_portrait, "field 'mIvPortrait'", AppCompatImageView.class);
    view2001 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Lookups throw when an id is missing or the class differs, so every one of these views must
    // exist in the layout.
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_userName, "field 'mEtUserName'", AppCompatEditText.class);
    target.mTvUserPhoneNo = Utils.findRequiredViewAsType(source, R.id.tv_userPhoneNo, "field 'mTvUserPhoneNo'", TextView.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", AppCompatEditText.class);
    target.mCbMale = Utils.findRequiredViewAsType(source, R.id.cb_male, "field 'mCbMale'", AppCompatCheckBox.class);
    target.mCbFemale = Utils.findRequiredViewAsType(source, R.id.cb_female, "field 'mCbFemale'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.rl_location, "field 'mRlLocation' and method 'onClick'");
    target.mRlLocation = Utils.castView(view, R.id.rl_location, "field 'mRlLocation'", RelativeLayout.class);
    view1411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvProvinceCity = Utils.findRequiredViewAsType(source, R.id.tv_provinceCity, "field 'mTvProvinceCity'", TextView.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", AppCompatEditText.class);
    target.mEtIntroduce = Utils.findRequiredViewAsType(source, R.id.et_introduce, "field 'mEtIntroduce'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    UserInfoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so a repeat call throws above instead of running twice.
    this.target = null;

    target.mParent = null;
    target.mRefreshState = null;
    target.mToolbar = null;
    target.mIvPortrait = null;
    target.mEtUserName = null;
    target.mTvUserPhoneNo = null;
    target.mEtEmail = null;
    target.mCbMale = null;
    target.mCbFemale = null;
    target.mRlLocation = null;
    target.mTvProvinceCity = null;
    target.mEtAddress = null;
    target.mEtIntroduce = null;

    // The listeners hold target, so once they are cleared a later click no longer calls into the
    // activity.
    view1394.setOnClickListener(null);
    view1394 = null;
    view2001.setOnClickListener(null);
    view2001 = null;
    view1411.setOnClickListener(null);
    view1411 = null;
  }
}
