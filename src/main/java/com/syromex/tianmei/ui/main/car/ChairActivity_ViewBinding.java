/*
 * Binds the eight ImageView fields of ChairActivity to the views with matching ids, and clears
 * them again on unbind. Each lookup is required, so a missing id or a view of another type fails
 * with an exception that names the field.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class ChairActivity_ViewBinding implements Unbinder {
  private ChairActivity target;

  public ChairActivity_ViewBinding(ChairActivity target) {
    // With no source given, the lookup starts from the activity's window decor view, so the layout
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any view that contains all eight ids.
   */
  public ChairActivity_ViewBinding(ChairActivity target, View source) {
    this.target = target;

    target.imageHeatMain = Utils.findRequiredViewAsType(source, R.id.heat_main, "field 'imageHeatMain'", ImageView.class);
    target.imageBlowMain = Utils.findRequiredViewAsType(source, R.id.blow_main, "field 'imageBlowMain'", ImageView.class);
    target.imageHeatAttached = Utils.findRequiredViewAsType(source, R.id.heat_attached, "field 'imageHeatAttached'", ImageView.class);
    target.imageBlowAttached = Utils.findRequiredViewAsType(source, R.id.blow_attached, "field 'imageBlowAttached'", ImageView.class);
    target.actionHeatMain = Utils.findRequiredViewAsType(source, R.id.action_heat_main, "field 'actionHeatMain'", ImageView.class);
    target.actionBlowMain = Utils.findRequiredViewAsType(source, R.id.action_blow_main, "field 'actionBlowMain'", ImageView.class);
    target.actionHeatAttached = Utils.findRequiredViewAsType(source, R.id.action_heat_attached, "field 'actionHeatAttached'", ImageView.class);
    target.actionBlowAttached = Utils.findRequiredViewAsType(source, R.id.action_blow_attached, "field 'actionBlowAttached'", ImageView.class);
  }

  /**
   * target is nulled first so that a second call throws rather than clearing twice. Afterwards the
   * activity's view fields are null and must not be used.
   */
  @Override
  public void unbind() {
    ChairActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageHeatMain = null;
    target.imageBlowMain = null;
    target.imageHeatAttached = null;
    target.imageBlowAttached = null;
    target.actionHeatMain = null;
    target.actionBlowMain = null;
    target.actionHeatAttached = null;
    target.actionBlowAttached = null;
  }
}
