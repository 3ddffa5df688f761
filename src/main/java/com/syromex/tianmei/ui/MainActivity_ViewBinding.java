/*
 * Butter Knife binding for MainActivity. It assigns six tab views and the car image to the
 * activity's fields and routes clicks on the car image to onViewClicked(). unbind() clears the
 * fields and detaches that listener. The one-argument constructor binds against the window's decor
 * view.
 */
package com.syromex.tianmei.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * This keeps the clicked view so unbind() can remove its listener after the activity's own field
   * has been cleared.
   */
  private View imgCarView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mRdExplore = Utils.findRequiredViewAsType(source, R.id.rd_explore, "field 'mRdExplore'", RadioButton.class);
    target.mRdMarket = Utils.findRequiredViewAsType(source, R.id.rd_market, "field 'mRdMarket'", RadioButton.class);
    target.mRdCar = Utils.findRequiredViewAsType(source, R.id.rd_car, "field 'mRdCar'", RadioButton.class);
    target.mRdService = Utils.findRequiredViewAsType(source, R.id.rd_service, "field 'mRdService'", RadioButton.class);
    target.mRdMy = Utils.findRequiredViewAsType(source, R.id.rd_my, "field 'mRdMy'", RadioButton.class);
    target.mRgMainTab = Utils.findRequiredViewAsType(source, R.id.rg_mainTab, "field 'mRgMainTab'", RadioGroup.class);
    // The lookup message names both the field and the method so that a missing id reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.img_car, "field 'mImgCar' and method 'onViewClicked'");
    // castView throws if the view with this id is not an ImageView.
    target.mImgCar = Utils.castView(view, R.id.img_car, "field 'mImgCar'", ImageView.class);
    imgCarView = view;
    // The debouncing listener drops clicks that arrive close together, so a quick double tap calls
    // onViewClicked() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRdExplore = null;
    target.mRdMarket = null;
    target.mRdCar = null;
    target.mRdService = null;
    target.mRdMy = null;
    target.mRgMainTab = null;
    target.mImgCar = null;

    // Removing the listener stops the anonymous class from keeping a reference to the activity.
    imgCarView.setOnClickListener(null);
    imgCarView = null;
  }
}
