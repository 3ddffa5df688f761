/*
 * Binds the diagnosis result activity's refresh widgets, four text views, a success and a failure
 * container, and the result list from its layout. Unbind clears every one of those fields and then
 * refuses to run again.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.refresh.RefreshLayout;

public class DiagnosisResultActivity_ViewBinding implements Unbinder {
  private DiagnosisResultActivity target;

  /**
   * Searches the decor view, so content must be set before this is called.
   */
  public DiagnosisResultActivity_ViewBinding(DiagnosisResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiagnosisResultActivity_ViewBinding(DiagnosisResultActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.textCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'textCode'", TextView.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.type, "field 'textType'", TextView.class);
    // A view missing from the layout or of another class throws IllegalStateException naming the
    // field, ending the constructor early.
    target.textVin = Utils.findRequiredViewAsType(source, R.id.vin, "field 'textVin'", TextView.class);
    target.textCurrent = Utils.findRequiredViewAsType(source, R.id.current, "field 'textCurrent'", TextView.class);
    // The two containers are taken as plain View with no type check, so any view class with these
    // ids is accepted.
    target.successParent = Utils.findRequiredView(source, R.id.success_parent, "field 'successParent'");
    target.failureParent = Utils.findRequiredView(source, R.id.failure_parent, "field 'failureParent'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DiagnosisResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once nulled, code that runs after unbind, such as late callbacks, sees null in these fields.
    target.refreshLayout = null;
    target.swipeRefreshLayout = null;
    target.textCode = null;
    target.textType = null;
    target.textVin = null;
    target.textCurrent = null;
    target.successParent = null;
    target.failureParent = null;
    target.listView = null;
  }
}
