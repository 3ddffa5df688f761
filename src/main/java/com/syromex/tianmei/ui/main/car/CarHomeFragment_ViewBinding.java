package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class CarHomeFragment_ViewBinding implements Unbinder {
  private CarHomeFragment target;

  /**
   * source must be the fragment's already inflated view, because every lookup searches below it
   * and throws when an ID is absent.
   */
  public CarHomeFragment_ViewBinding(CarHomeFragment target, View source) {
    this.target = target;

    // topParent, bg and the switch views are untyped Views, so only their presence is required.
    target.topParent = Utils.findRequiredView(source, R.id.top, "field 'topParent'");
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.actionSwitch = Utils.findRequiredView(source, R.id.action_switch, "field 'actionSwitch'");
    target.arrowSwitch = Utils.findRequiredView(source, R.id.arrow_switch, "field 'arrowSwitch'");
    target.textCode = Utils.findRequiredViewAsType(source, R.id.car_code, "field 'textCode'", TextView.class);
    target.tagOwner = Utils.findRequiredView(source, R.id.tag_owner, "field 'tagOwner'");
    // The view with ID R.id.status must be a TextView; it fills textOnlineState.
    target.textOnlineState = Utils.findRequiredViewAsType(source, R.id.status, "field 'textOnlineState'", TextView.class);
    // Each of the two warning parents is bound separately from its text view, so a parent and its
    // text can be changed independently.
    target.warningSet1 = Utils.findRequiredView(source, R.id.warning_parent_1, "field 'warningSet1'");
    target.warningSet2 = Utils.findRequiredView(source, R.id.warning_parent_2, "field 'warningSet2'");
    target.textWarning1 = Utils.findRequiredViewAsType(source, R.id.text_warning_1, "field 'textWarning1'", TextView.class);
    target.textWarning2 = Utils.findRequiredViewAsType(source, R.id.text_warning_2, "field 'textWarning2'", TextView.class);
    target.textCurrentEndurance = Utils.findRequiredViewAsType(source, R.id.current_endurance, "field 'textCurrentEndurance'", TextView.class);
    target.imageCover = Utils.findRequiredViewAsType(source, R.id.cover_car, "field 'imageCover'", ImageView.class);
    // The action parents from here on are plain Views, except stopEngineBtn, which must be an
    // ImageView.
    target.actionBatteryLife = Utils.findRequiredView(source, R.id.battery_life_parent, "field 'actionBatteryLife'");
    target.actionCarState = Utils.findRequiredView(source, R.id.car_state_parent, "field 'actionCarState'");
    target.stopEngineBtn = Utils.findRequiredViewAsType(source, R.id.stopEngineBtn, "field 'stopEngineBtn'", ImageView.class);
    target.actionDoorState = Utils.findRequiredView(source, R.id.door_state_parent, "field 'actionDoorState'");
    target.actionACState = Utils.findRequiredView(source, R.id.ac_state_parent, "field 'actionACState'");
    target.actionChargeManage = Utils.findRequiredView(source, R.id.charge_manage_parent, "field 'actionChargeManage'");
    target.actionChair = Utils.findRequiredView(source, R.id.chair_parent, "field 'actionChair'");
    target.actionFind = Utils.findRequiredView(source, R.id.find_parent, "field 'actionFind'");
    target.actionMode = Utils.findRequiredView(source, R.id.mode_parent, "field 'actionMode'");
    target.actionCall = Utils.findRequiredView(source, R.id.call_parent, "field 'actionCall'");
    target.actionPark = Utils.findRequiredView(source, R.id.park_parent, "field 'actionPark'");
    target.actionAuth = Utils.findRequiredView(source, R.id.auth_parent, "field 'actionAuth'");
    target.actionBT = Utils.findRequiredView(source, R.id.bt_parent, "field 'actionBT'");
    target.actionMore = Utils.findRequiredView(source, R.id.more_parent, "field 'actionMore'");
    target.textBatteryLife = Utils.findRequiredViewAsType(source, R.id.battery_life, "field 'textBatteryLife'", TextView.class);
    // The indicator is a plain View, while the guideline beside it must be a constraint-layout
    // Guideline, or binding throws.
    target.indicator = Utils.findRequiredView(source, R.id.indicator_battery_life, "field 'indicator'");
    target.guidelineIndicator = Utils.findRequiredViewAsType(source, R.id.guide_indicator, "field 'guidelineIndicator'", Guideline.class);
    // The hint_ IDs supply TextViews that show a short state next to each action row.
    target.textCarState = Utils.findRequiredViewAsType(source, R.id.hint_car_state, "field 'textCarState'", TextView.class);
    target.textDoorState = Utils.findRequiredViewAsType(source, R.id.hint_door_state, "field 'textDoorState'", TextView.class);
    target.textACState = Utils.findRequiredViewAsType(source, R.id.hint_ac_state, "field 'textACState'", TextView.class);
    target.textChargeManage = Utils.findRequiredViewAsType(source, R.id.hint_charge_manage, "field 'textChargeManage'", TextView.class);
    // textBTSSid comes from hint_bt_state, and textBTState comes from bt_state further down. The
    // two fields read separate views.
    target.textBTSSid = Utils.findRequiredViewAsType(source, R.id.hint_bt_state, "field 'textBTSSid'", TextView.class);
    target.textChair = Utils.findRequiredViewAsType(source, R.id.hint_chair, "field 'textChair'", TextView.class);
    target.textFind = Utils.findRequiredViewAsType(source, R.id.hint_find, "field 'textFind'", TextView.class);
    target.textMode = Utils.findRequiredViewAsType(source, R.id.hint_mode, "field 'textMode'", TextView.class);
    target.textAuth = Utils.findRequiredViewAsType(source, R.id.hint_auth, "field 'textAuth'", TextView.class);
    target.imageDoorState = Utils.findRequiredViewAsType(source, R.id.door_state, "field 'imageDoorState'", ImageView.class);
    target.textBTState = Utils.findRequiredViewAsType(source, R.id.bt_state, "field 'textBTState'", TextView.class);
    // The battery icon, title and charging indicator are bound after the texts. The icon must be
    // an ImageView, the title a TextView, and the charging indicator can be any View.
    target.imageBatteryState = Utils.findRequiredViewAsType(source, R.id.icon_battery_life, "field 'imageBatteryState'", ImageView.class);
    target.textBatteryState = Utils.findRequiredViewAsType(source, R.id.title_battery_life, "field 'textBatteryState'", TextView.class);
    target.indicatorCharging = Utils.findRequiredView(source, R.id.indicator_battery_charging, "field 'indicatorCharging'");
  }

  @Override
  public void unbind() {
    // Reads the target into a local so the field can be cleared before the views are released.
    CarHomeFragment target = this.target;
    // Guards against a repeated unbind(), which would find the target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here in the same order. A new binding needs a
    // matching line, or the fragment keeps that view after unbinding.
    target.topParent = null;
    target.bg = null;
    target.actionSwitch = null;
    target.arrowSwitch = null;
    target.textCode = null;
    target.tagOwner = null;
    target.textOnlineState = null;
    target.warningSet1 = null;
    target.warningSet2 = null;
    target.textWarning1 = null;
    target.textWarning2 = null;
    target.textCurrentEndurance = null;
    target.imageCover = null;
    target.actionBatteryLife = null;
    target.actionCarState = null;
    target.stopEngineBtn = null;
    target.actionDoorState = null;
    target.actionACState = null;
    target.actionChargeManage = null;
    target.actionChair = null;
    target.actionFind = null;
    target.actionMode = null;
    target.actionCall = null;
    target.actionPark = null;
    target.actionAuth = null;
    target.actionBT = null;
    target.actionMore = null;
    // The battery, guideline and hint fields are cleared just as they were bound, so no view from
    // the old tree stays referenced.
    target.textBatteryLife = null;
    target.indicator = null;
    target.guidelineIndicator = null;
    target.textCarState = null;
    target.textDoorState = null;
    target.textACState = null;
    target.textChargeManage = null;
    target.textBTSSid = null;
    target.textChair = null;
    target.textFind = null;
    target.textMode = null;
    target.textAuth = null;
    target.imageDoorState = null;
    target.textBTState = null;
    target.imageBatteryState = null;
    target.textBatteryState = null;
    // The charging indicator is the last field bound and the last one cleared.
    target.indicatorCharging = null;
  }
}
