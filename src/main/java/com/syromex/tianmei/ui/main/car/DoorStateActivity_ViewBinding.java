/*
 * Looks up the door, window and trunk status text views and the locked, unlocked, raised and
 * fallen icons in a DoorStateActivity's layout and stores each in the activity's matching field;
 * unbind later clears them. The constructor must run after the activity's content view is set, and
 * unbind may be called only once.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class DoorStateActivity_ViewBinding implements Unbinder {
  private DoorStateActivity target;

  /**
   * Searches the activity's window decor view, so every id must already exist in the inflated
   * layout or the lookup throws.
   */
  public DoorStateActivity_ViewBinding(DoorStateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DoorStateActivity_ViewBinding(DoorStateActivity target, View source) {
    this.target = target;

    target.statusDoor = Utils.findRequiredViewAsType(source, R.id.status_door, "field 'statusDoor'", TextView.class);
    target.statusWindow = Utils.findRequiredViewAsType(source, R.id.status_window, "field 'statusWindow'", TextView.class);
    target.statusTrunk = Utils.findRequiredViewAsType(source, R.id.status_back, "field 'statusTrunk'", TextView.class);
    target.doorLocked = Utils.findRequiredViewAsType(source, R.id.icon_locked, "field 'doorLocked'", ImageView.class);
    target.doorUnlocked = Utils.findRequiredViewAsType(source, R.id.icon_unlocked, "field 'doorUnlocked'", ImageView.class);
    target.windowRaised = Utils.findRequiredViewAsType(source, R.id.icon_raised, "field 'windowRaised'", ImageView.class);
    target.windowFallen = Utils.findRequiredViewAsType(source, R.id.icon_fallen, "field 'windowFallen'", ImageView.class);
  }

  @Override
  public void unbind() {
    DoorStateActivity target = this.target;
    // Clearing this.target before nulling the fields makes a second unbind fail here instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusDoor = null;
    target.statusWindow = null;
    target.statusTrunk = null;
    target.doorLocked = null;
    target.doorUnlocked = null;
    target.windowRaised = null;
    target.windowFallen = null;
  }
}
