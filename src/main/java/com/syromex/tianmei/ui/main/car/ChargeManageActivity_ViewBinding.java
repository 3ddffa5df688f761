/*
 * Binds thirteen view fields of ChargeManageActivity from its layout, and nulls them all on
 * unbind. Seven are fetched as plain View through findRequiredView, while textEC, textVoltage,
 * textCurrent, textRemaining, imageCar and percentView are cast to TextView, ImageView or the
 * app's PercentView. Each lookup is required and throws, naming the field, when the id is missing
 * or the type does not match.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.PercentView;

public class ChargeManageActivity_ViewBinding implements Unbinder {
  private ChargeManageActivity target;

  /**
   * Searches the activity's window decor view, so the content view must be set before binding.
   */
  public ChargeManageActivity_ViewBinding(ChargeManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChargeManageActivity_ViewBinding(ChargeManageActivity target, View source) {
    this.target = target;

    // statusParent, preBottomParent, bottomParent, buttonCharge, actionShut, buttonCancel and
    // buttonConfirm are looked up with no type check; the others are checked against the class
    // passed last.
    target.statusParent = Utils.findRequiredView(source, R.id.status_parent, "field 'statusParent'");
    target.textEC = Utils.findRequiredViewAsType(source, R.id.ec, "field 'textEC'", TextView.class);
    target.textVoltage = Utils.findRequiredViewAsType(source, R.id.voltage, "field 'textVoltage'", TextView.class);
    target.imageCar = Utils.findRequiredViewAsType(source, R.id.image_car, "field 'imageCar'", ImageView.class);
    target.percentView = Utils.findRequiredViewAsType(source, R.id.percent_view, "field 'percentView'", PercentView.class);
    target.textCurrent = Utils.findRequiredViewAsType(source, R.id.current, "field 'textCurrent'", TextView.class);
    target.preBottomParent = Utils.findRequiredView(source, R.id.pre_bottom_parent, "field 'preBottomParent'");
    target.bottomParent = Utils.findRequiredView(source, R.id.bottom_parent, "field 'bottomParent'");
    target.textRemaining = Utils.findRequiredViewAsType(source, R.id.remaining, "field 'textRemaining'", TextView.class);
    target.buttonCharge = Utils.findRequiredView(source, R.id.button_charge, "field 'buttonCharge'");
    target.actionShut = Utils.findRequiredView(source, R.id.action_shut, "field 'actionShut'");
    target.buttonCancel = Utils.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel'");
    target.buttonConfirm = Utils.findRequiredView(source, R.id.button_confirm, "field 'buttonConfirm'");
  }

  /**
   * Throws if the bindings are already cleared. target is reset before the fields, so a repeated
   * call is caught by the check.
   */
  @Override
  public void unbind() {
    ChargeManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusParent = null;
    target.textEC = null;
    target.textVoltage = null;
    target.imageCar = null;
    target.percentView = null;
    target.textCurrent = null;
    target.preBottomParent = null;
    target.bottomParent = null;
    target.textRemaining = null;
    target.buttonCharge = null;
    target.actionShut = null;
    target.buttonCancel = null;
    target.buttonConfirm = null;
  }
}
