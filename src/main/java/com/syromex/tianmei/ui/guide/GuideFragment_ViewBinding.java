/*
 * Butter Knife binding for GuideFragment that fills imageView and textAgreement from a given root
 * view and clears both in unbind().
 */
package com.syromex.tianmei.ui.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  /**
   * This class has no one-argument form, so the caller must pass the fragment's inflated root
   * view.
   */
  public GuideFragment_ViewBinding(GuideFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.textAgreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'textAgreement'", TextView.class);
  }

  @Override
  public void unbind() {
    GuideFragment target = this.target;
    // After the first unbind() target is null, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textAgreement = null;
  }
}
