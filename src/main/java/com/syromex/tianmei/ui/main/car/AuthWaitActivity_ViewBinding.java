/*
 * Binds the waiting screen's two refresh containers, the text fields that show its details, and a
 * status view into the activity. Construction looks up every view and fails on the first one that
 * is missing or of the wrong class. unbind() nulls the same fields, and only the first call
 * succeeds.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

public class AuthWaitActivity_ViewBinding implements Unbinder {
  private AuthWaitActivity target;

  public AuthWaitActivity_ViewBinding(AuthWaitActivity target) {
    // Searches from the decor view, so it only works once the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public AuthWaitActivity_ViewBinding(AuthWaitActivity target, View source) {
    this.target = target;

    // The RefreshLayout comes from R.id.refresh_layout and the SwipeRefreshLayout from
    // R.id.refresh. Each ID must name a view of the class given, or the typed lookup throws when
    // the activity binds.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.textVin = Utils.findRequiredViewAsType(source, R.id.vin, "field 'textVin'", TextView.class);
    target.textCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'textCode'", TextView.class);
    target.textSeries = Utils.findRequiredViewAsType(source, R.id.series, "field 'textSeries'", TextView.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.type, "field 'textType'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.name, "field 'textName'", TextView.class);
    target.textNick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'textNick'", TextView.class);
    target.textExpire = Utils.findRequiredViewAsType(source, R.id.expire, "field 'textExpire'", TextView.class);
    // status is bound as a plain View, so any view class with this ID satisfies it.
    target.status = Utils.findRequiredView(source, R.id.status, "field 'status'");
  }

  @Override
  public void unbind() {
    AuthWaitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a later unbind() fails at the check above.
    this.target = null;

    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.textVin = null;
    target.textCode = null;
    target.textSeries = null;
    target.textType = null;
    target.textName = null;
    target.textNick = null;
    target.textExpire = null;
    target.status = null;
  }
}
