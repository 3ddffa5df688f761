/*
 * Connects ParkActivity to its parking layout: two RecyclerViews for warnings and directions, the
 * park and directions labels and hint, a ripple view, a directions container, and the in,
 * complete, out, retry, cancel, exit, launch and direction-cancel buttons. The two constructors
 * differ only in the root view they search; unbind nulls every field in the order they were bound
 * and can run only once. No click listeners are set here, so any button handling has to be wired
 * by the activity itself.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class ParkActivity_ViewBinding implements Unbinder {
  private ParkActivity target;

  /**
   * Uses the decor view as the search root, which only works after the content view is set,
   * because each required lookup throws when its id is absent.
   */
  public ParkActivity_ViewBinding(ParkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ParkActivity_ViewBinding(ParkActivity target, View source) {
    this.target = target;

    target.warningListView = Utils.findRequiredViewAsType(source, R.id.warnings, "field 'warningListView'", RecyclerView.class);
    target.labelPark = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelPark'", TextView.class);
    target.labelDirections = Utils.findRequiredViewAsType(source, R.id.label_directions, "field 'labelDirections'", TextView.class);
    target.hintPark = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hintPark'", TextView.class);
    // Fields bound with findRequiredView keep the plain View type, while buttonRetry, buttonExit
    // and buttonLaunch are cast to TextView and throw if the layout uses a different widget there.
    target.imageRipple = Utils.findRequiredView(source, R.id.ripple, "field 'imageRipple'");
    target.buttonParkIn = Utils.findRequiredView(source, R.id.button_in, "field 'buttonParkIn'");
    target.buttonComplete = Utils.findRequiredView(source, R.id.button_complete, "field 'buttonComplete'");
    target.buttonParkOut = Utils.findRequiredView(source, R.id.button_out, "field 'buttonParkOut'");
    target.buttonRetry = Utils.findRequiredViewAsType(source, R.id.button_retry, "field 'buttonRetry'", TextView.class);
    target.buttonCancel = Utils.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel'");
    target.buttonExit = Utils.findRequiredViewAsType(source, R.id.button_exit, "field 'buttonExit'", TextView.class);
    target.directionsParent = Utils.findRequiredView(source, R.id.directions_parent, "field 'directionsParent'");
    target.buttonLaunch = Utils.findRequiredViewAsType(source, R.id.button_launch, "field 'buttonLaunch'", TextView.class);
    target.buttonDirectionCancel = Utils.findRequiredView(source, R.id.button_cancel_directions, "field 'buttonDirectionCancel'");
    target.directionListView = Utils.findRequiredViewAsType(source, R.id.directions, "field 'directionListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ParkActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.warningListView = null;
    target.labelPark = null;
    target.labelDirections = null;
    target.hintPark = null;
    target.imageRipple = null;
    target.buttonParkIn = null;
    target.buttonComplete = null;
    target.buttonParkOut = null;
    target.buttonRetry = null;
    target.buttonCancel = null;
    target.buttonExit = null;
    target.directionsParent = null;
    target.buttonLaunch = null;
    target.buttonDirectionCancel = null;
    target.directionListView = null;
  }
}
