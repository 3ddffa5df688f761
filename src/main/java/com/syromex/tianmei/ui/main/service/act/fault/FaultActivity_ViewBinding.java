/*
 * Binds a FaultActivity's online-feedback image to its field and routes taps on it, debounced, to
 * onViewClicked; unbind drops the field, detaches the listener and throws if the bindings were
 * already cleared.
 */
package com.syromex.tianmei.ui.main.service.act.fault;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class FaultActivity_ViewBinding implements Unbinder {
  private FaultActivity target;

  private View view2131296417;

  public FaultActivity_ViewBinding(FaultActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public FaultActivity_ViewBinding(final FaultActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.feedback_online, "field 'mFeedbackOnline' and method 'onViewClicked'");
    target.mFeedbackOnline = Utils.castView(view, R.id.feedback_online, "field 'mFeedbackOnline'", AppCompatImageView.class);
    // Held so unbind can still reach the view after mFeedbackOnline is nulled.
    view2131296417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FaultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedbackOnline = null;

    view2131296417.setOnClickListener(null);
    view2131296417 = null;
  }
}
