/*
 * Finds the toolbar and the TextViews view_order and toMain in SuccessActivity's layout and stores
 * them in its fields. Clicks on the two TextViews go through debouncing listeners to the
 * activity's onClick. Both clicked views are also kept here, so that unbind can remove their
 * listeners after it nulls the three fields.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

/**
 * Binds the toolbar and two clickable TextViews of SuccessActivity, and routes both clicks to one
 * onClick.
 */
public class SuccessActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; the null check on it makes a second unbind throw.
   */
  private SuccessActivity target;

  private View view2131755298;

  private View view2131755300;

  public SuccessActivity_ViewBinding(SuccessActivity target) {
    // Uses the decor view, so the content view must already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public SuccessActivity_ViewBinding(final SuccessActivity target, View source) {
    this.target = target;

    View view;
    // The expected class is com.syromex.tianmei.widget.Toolbar, so the view at toolBar must be
    // that class or a subclass, or the cast throws.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.view_order, "field 'mViewOrder' and method 'onClick'");
    target.mViewOrder = Utils.castView(view, R.id.view_order, "field 'mViewOrder'", TextView.class);
    view2131755298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both listeners pass the clicked view, so onClick must tell view_order from toMain
        // by that view.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.toMain, "field 'mToMain' and method 'onClick'");
    target.mToMain = Utils.castView(view, R.id.toMain, "field 'mToMain'", TextView.class);
    view2131755300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mViewOrder = null;
    target.mToMain = null;

    // The listeners capture target directly, so clearing them is what releases the activity from
    // these views.
    view2131755298.setOnClickListener(null);
    view2131755298 = null;
    view2131755300.setOnClickListener(null);
    view2131755300 = null;
  }
}
