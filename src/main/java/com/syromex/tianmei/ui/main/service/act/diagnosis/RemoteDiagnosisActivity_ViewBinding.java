/*
 * Binds the remote diagnosis activity's toolbar, car labels, diagnosis buttons, progress
 * containers, history controls and process list from its layout into fields, and nulls all of them
 * on unbind. Only the toolbar, the two car labels and the process list are type-checked; the rest
 * are stored as plain views.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class RemoteDiagnosisActivity_ViewBinding implements Unbinder {
  private RemoteDiagnosisActivity target;

  public RemoteDiagnosisActivity_ViewBinding(RemoteDiagnosisActivity target) {
    // The single-argument form searches the window's decor view, so it belongs after the content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  public RemoteDiagnosisActivity_ViewBinding(RemoteDiagnosisActivity target, View source) {
    this.target = target;

    // Toolbar here is the app's own widget class, so an androidx or platform toolbar under this id
    // fails the cast.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.actionErrorHistory = Utils.findRequiredView(source, R.id.action_error_history, "field 'actionErrorHistory'");
    target.topParent = Utils.findRequiredView(source, R.id.top_parent, "field 'topParent'");
    target.textCarName = Utils.findRequiredViewAsType(source, R.id.car_name, "field 'textCarName'", TextView.class);
    target.textCarCode = Utils.findRequiredViewAsType(source, R.id.car_code, "field 'textCarCode'", TextView.class);
    // The buttons are bound as View without casting, so any view type can back them in the layout.
    target.buttonDiagnoseFull = Utils.findRequiredView(source, R.id.button_diagnose_full, "field 'buttonDiagnoseFull'");
    target.buttonDiagnoseQuick = Utils.findRequiredView(source, R.id.button_diagnose_quick, "field 'buttonDiagnoseQuick'");
    target.scanCover = Utils.findRequiredView(source, R.id.scan_cover, "field 'scanCover'");
    target.bottomParent = Utils.findRequiredView(source, R.id.bottom_parent, "field 'bottomParent'");
    target.processParent = Utils.findRequiredView(source, R.id.process_parent, "field 'processParent'");
    target.buttonHistory = Utils.findRequiredView(source, R.id.button_history, "field 'buttonHistory'");
    target.processesListView = Utils.findRequiredViewAsType(source, R.id.processes, "field 'processesListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RemoteDiagnosisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes repeated unbind calls fail fast with IllegalStateException.
    this.target = null;

    target.toolbar = null;
    target.actionErrorHistory = null;
    target.topParent = null;
    target.textCarName = null;
    target.textCarCode = null;
    target.buttonDiagnoseFull = null;
    target.buttonDiagnoseQuick = null;
    target.scanCover = null;
    target.bottomParent = null;
    target.processParent = null;
    target.buttonHistory = null;
    target.processesListView = null;
  }
}
