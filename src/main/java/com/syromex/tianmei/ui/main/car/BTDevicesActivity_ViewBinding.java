/*
 * Binds the device list RecyclerView into the activity and nulls it again in a one-time unbind().
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class BTDevicesActivity_ViewBinding implements Unbinder {
  private BTDevicesActivity target;

  public BTDevicesActivity_ViewBinding(BTDevicesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BTDevicesActivity_ViewBinding(BTDevicesActivity target, View source) {
    this.target = target;

    // Throws at bind time if list_view is missing or is not a RecyclerView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BTDevicesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
