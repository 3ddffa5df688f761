/*
 * Binds the post-editing screen's spinner, text input, count label, image grid and post button
 * into the activity, and clears them again on unbind.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class DynamicPostActivity_ViewBinding implements Unbinder {
  private DynamicPostActivity target;

  public DynamicPostActivity_ViewBinding(DynamicPostActivity target) {
    // Searching from the decor view covers the whole window, so each id is found wherever it sits
    // in the layout.
    this(target, target.getWindow().getDecorView());
  }

  public DynamicPostActivity_ViewBinding(DynamicPostActivity target, View source) {
    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.input, "field 'input'", EditText.class);
    target.textCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'textCount'", TextView.class);
    target.gridImages = Utils.findRequiredViewAsType(source, R.id.images, "field 'gridImages'", RecyclerView.class);
    target.buttonPost = Utils.findRequiredViewAsType(source, R.id.button_post, "field 'buttonPost'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and set to null before the views are cleared, so a repeated
    // unbind fails fast with IllegalStateException instead of clearing the fields twice.
    DynamicPostActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.input = null;
    target.textCount = null;
    target.gridImages = null;
    target.buttonPost = null;
  }
}
