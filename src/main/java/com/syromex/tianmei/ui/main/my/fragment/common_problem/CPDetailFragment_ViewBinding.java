/*
 * Fills the common-problem detail fragment's title and answer text views from a root view, and
 * sets them back to null on unbind.
 */
package com.syromex.tianmei.ui.main.my.fragment.common_problem;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class CPDetailFragment_ViewBinding implements Unbinder {
  private CPDetailFragment target;

  public CPDetailFragment_ViewBinding(CPDetailFragment target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mTvAnswer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'mTvAnswer'", TextView.class);
  }

  @Override
  public void unbind() {
    CPDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call hit the check above and throw instead
    // of clearing twice.
    this.target = null;

    target.mTvTitle = null;
    target.mTvAnswer = null;
  }
}
