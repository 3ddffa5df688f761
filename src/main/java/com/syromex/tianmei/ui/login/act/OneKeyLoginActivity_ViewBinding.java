/*
 * Butter Knife binding for OneKeyLoginActivity that fills mProgressBar from the layout and clears
 * it in unbind(). A second unbind() throws.
 */
package com.syromex.tianmei.ui.login.act;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class OneKeyLoginActivity_ViewBinding implements Unbinder {
  private OneKeyLoginActivity target;

  public OneKeyLoginActivity_ViewBinding(OneKeyLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OneKeyLoginActivity_ViewBinding(OneKeyLoginActivity target, View source) {
    this.target = target;

    // Although the field is named a progress bar, it is bound as a LinearLayout, so the view with
    // this id must be a LinearLayout.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OneKeyLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
  }
}
