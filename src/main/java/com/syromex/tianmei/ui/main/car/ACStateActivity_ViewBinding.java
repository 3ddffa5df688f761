/*
 * Binds the AC screen's view fields to the views with the matching ids under a root view, and
 * nulls them all again on unbind. Every lookup is required by id, and the views read as images or
 * text are also checked for that type.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class ACStateActivity_ViewBinding implements Unbinder {
  private ACStateActivity target;

  public ACStateActivity_ViewBinding(ACStateActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set before this
    // binding is created.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any id missing under the source view fails at once, with an error message that names the
   * field.
   */
  public ACStateActivity_ViewBinding(ACStateActivity target, View source) {
    this.target = target;

    target.parentView = Utils.findRequiredView(source, R.id.parent, "field 'parentView'");
    target.actionSwitch = Utils.findRequiredViewAsType(source, R.id.action_ac_switch, "field 'actionSwitch'", ImageView.class);
    target.textTemperature = Utils.findRequiredViewAsType(source, R.id.temperature, "field 'textTemperature'", TextView.class);
    target.textTemperatureShow = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperatureShow'", TextView.class);
    target.textTemperatureInside = Utils.findRequiredViewAsType(source, R.id.temperature_inside, "field 'textTemperatureInside'", TextView.class);
    target.buttonDown = Utils.findRequiredView(source, R.id.action_down, "field 'buttonDown'");
    target.buttonUp = Utils.findRequiredView(source, R.id.action_up, "field 'buttonUp'");
    target.actionUpAuto = Utils.findRequiredView(source, R.id.action_up_auto, "field 'actionUpAuto'");
    target.actionDownAuto = Utils.findRequiredView(source, R.id.action_down_auto, "field 'actionDownAuto'");
    target.actionHigh = Utils.findRequiredView(source, R.id.action_high, "field 'actionHigh'");
    target.iconUpAuto = Utils.findRequiredViewAsType(source, R.id.icon_action_up_auto, "field 'iconUpAuto'", ImageView.class);
    target.iconDownAuto = Utils.findRequiredViewAsType(source, R.id.icon_action_down_auto, "field 'iconDownAuto'", ImageView.class);
    target.iconHigh = Utils.findRequiredViewAsType(source, R.id.icon_action_high, "field 'iconHigh'", ImageView.class);
  }

  @Override
  public void unbind() {
    ACStateActivity target = this.target;
    // A second unbind throws instead of failing silently, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentView = null;
    target.actionSwitch = null;
    target.textTemperature = null;
    target.textTemperatureShow = null;
    target.textTemperatureInside = null;
    target.buttonDown = null;
    target.buttonUp = null;
    target.actionUpAuto = null;
    target.actionDownAuto = null;
    target.actionHigh = null;
    target.iconUpAuto = null;
    target.iconDownAuto = null;
    target.iconHigh = null;
  }
}
