/*
 * Binds the report form's text input, count label and submit button into the activity, and nulls
 * them on unbind.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    // Butter Knife casts the EditText and both TextViews, and it throws if the layout defines
    // these ids with a different view class.
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'textCount'", TextView.class);
    target.buttonSubmit = Utils.findRequiredViewAsType(source, R.id.button_submit, "field 'buttonSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so that a repeated unbind hits the check above.
    this.target = null;

    target.input = null;
    target.textCount = null;
    target.buttonSubmit = null;
  }
}
