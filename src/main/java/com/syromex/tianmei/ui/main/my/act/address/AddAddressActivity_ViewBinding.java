/*
 * Binds six views of an AddAddressActivity by resource id: a toolbar, name and phone inputs, an
 * address text, an address picker container and a detail input. unbind sets them back to null and
 * may run only once.
 */
package com.syromex.tianmei.ui.main.my.act.address;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class AddAddressActivity_ViewBinding implements Unbinder {
  private AddAddressActivity target;

  /**
   * Searches the window's decor view, so the content view must be set before this runs.
   */
  public AddAddressActivity_ViewBinding(AddAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddAddressActivity_ViewBinding(AddAddressActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolBar'", Toolbar.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", AppCompatEditText.class);
    target.mEtPhoneNo = Utils.findRequiredViewAsType(source, R.id.et_phoneNo, "field 'mEtPhoneNo'", AppCompatEditText.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", AppCompatTextView.class);
    // mPickerAddress is bound only as a LinearLayout, so a view of another class under
    // picker_address makes this throw.
    target.mPickerAddress = Utils.findRequiredViewAsType(source, R.id.picker_address, "field 'mPickerAddress'", LinearLayout.class);
    target.mEtAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_addressDetail, "field 'mEtAddressDetail'", AppCompatEditText.class);
  }

  @Override
  public void unbind() {
    AddAddressActivity target = this.target;
    // Reached on a second unbind, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mEtName = null;
    target.mEtPhoneNo = null;
    target.mTvAddress = null;
    target.mPickerAddress = null;
    target.mEtAddressDetail = null;
  }
}
