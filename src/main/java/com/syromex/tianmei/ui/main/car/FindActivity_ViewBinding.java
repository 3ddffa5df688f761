/*
 * Finds the state and location labels, the bee and location action views, the bee icon and label,
 * the map view, a cover view, an image and the own-location action in a FindActivity layout,
 * assigning each to the activity's field; unbind sets them all back to null. The constructor must
 * run once the content view exists, and unbind may run only once.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.syromex.tianmei.R;

public class FindActivity_ViewBinding implements Unbinder {
  private FindActivity target;

  public FindActivity_ViewBinding(FindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindActivity_ViewBinding(FindActivity target, View source) {
    this.target = target;

    target.textState = Utils.findRequiredViewAsType(source, R.id.state, "field 'textState'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'textLocation'", TextView.class);
    // Bound as a plain View with no cast, like the cover view and own-location action, so any
    // widget type at this id is accepted.
    target.actionBee = Utils.findRequiredView(source, R.id.action_bee, "field 'actionBee'");
    target.actionLocation = Utils.findRequiredView(source, R.id.action_location, "field 'actionLocation'");
    target.iconBee = Utils.findRequiredViewAsType(source, R.id.icon_bee, "field 'iconBee'", ImageView.class);
    target.labelBee = Utils.findRequiredViewAsType(source, R.id.label_bee, "field 'labelBee'", TextView.class);
    // A widget at this id that is not this MapView type makes the lookup throw rather than return
    // null.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.coverView = Utils.findRequiredView(source, R.id.cover_parent, "field 'coverView'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.actionLocationMine = Utils.findRequiredView(source, R.id.action_location_mine, "field 'actionLocationMine'");
  }

  @Override
  public void unbind() {
    FindActivity target = this.target;
    // Throws on a repeated call, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textState = null;
    target.textLocation = null;
    target.actionBee = null;
    target.actionLocation = null;
    target.iconBee = null;
    target.labelBee = null;
    target.mapView = null;
    target.coverView = null;
    target.imageView = null;
    target.actionLocationMine = null;
  }
}
