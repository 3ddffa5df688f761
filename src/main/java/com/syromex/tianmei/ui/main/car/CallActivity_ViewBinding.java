/*
 * Binds four direction buttons and a warnings list into the activity, and unbind() nulls them
 * again. Binding throws on the first missing view, and a second unbind() throws because the target
 * is already null.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class CallActivity_ViewBinding implements Unbinder {
  private CallActivity target;

  public CallActivity_ViewBinding(CallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CallActivity_ViewBinding(CallActivity target, View source) {
    this.target = target;

    // The direction buttons are plain Views, so only their presence is checked, not their class.
    target.buttonForward = Utils.findRequiredView(source, R.id.button_forward, "field 'buttonForward'");
    target.buttonBackward = Utils.findRequiredView(source, R.id.button_backward, "field 'buttonBackward'");
    target.buttonLeft = Utils.findRequiredView(source, R.id.button_left, "field 'buttonLeft'");
    target.buttonRight = Utils.findRequiredView(source, R.id.button_right, "field 'buttonRight'");
    // Unlike the buttons, the warnings view must be a RecyclerView, or the typed lookup throws.
    target.warningListView = Utils.findRequiredViewAsType(source, R.id.warnings, "field 'warningListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonForward = null;
    target.buttonBackward = null;
    target.buttonLeft = null;
    target.buttonRight = null;
    target.warningListView = null;
  }
}
