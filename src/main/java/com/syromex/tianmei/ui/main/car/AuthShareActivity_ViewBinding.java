/*
 * Binds the share screen's toolbar, QR image, four expiry choices with their check-box images, and
 * share button from an inflated view tree into the activity's fields, using ButterKnife's Unbinder
 * contract. The constructor binds every field at once, and unbind() later clears the same fields.
 * Both methods must name the same fields, or a view reference outlives unbinding.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.Toolbar;

public class AuthShareActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; it becomes null in unbind(), which is how a second unbind is detected.
   */
  private AuthShareActivity target;

  public AuthShareActivity_ViewBinding(AuthShareActivity target) {
    // The window's decor view is the search root, so the content view must already be set; before
    // that, each required lookup finds nothing and throws.
    this(target, target.getWindow().getDecorView());
  }

  public AuthShareActivity_ViewBinding(AuthShareActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCode'", ImageView.class);
    // findRequiredView returns a plain View with no type check, so the expiry rows only have to
    // exist, while the check boxes below must be ImageViews.
    target.actionExpire3Days = Utils.findRequiredView(source, R.id.expire_3_days, "field 'actionExpire3Days'");
    target.actionExpireWeek = Utils.findRequiredView(source, R.id.expire_a_week, "field 'actionExpireWeek'");
    target.actionExpireMonth = Utils.findRequiredView(source, R.id.expire_a_month, "field 'actionExpireMonth'");
    target.actionExpireCustom = Utils.findRequiredView(source, R.id.expire_custom, "field 'actionExpireCustom'");
    target.checkBox3Days = Utils.findRequiredViewAsType(source, R.id.check_box_3_days, "field 'checkBox3Days'", ImageView.class);
    target.checkBoxWeek = Utils.findRequiredViewAsType(source, R.id.check_box_a_week, "field 'checkBoxWeek'", ImageView.class);
    target.checkBoxMonth = Utils.findRequiredViewAsType(source, R.id.check_box_a_month, "field 'checkBoxMonth'", ImageView.class);
    target.checkBoxCustom = Utils.findRequiredViewAsType(source, R.id.check_box_custom, "field 'checkBoxCustom'", ImageView.class);
    target.buttonShare = Utils.findRequiredView(source, R.id.button_share, "field 'buttonShare'");
  }

  @Override
  public void unbind() {
    AuthShareActivity target = this.target;
    // The field is read into a local and nulled before any clearing, so a repeated call reaches
    // this check and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.qrCode = null;
    target.actionExpire3Days = null;
    target.actionExpireWeek = null;
    target.actionExpireMonth = null;
    target.actionExpireCustom = null;
    target.checkBox3Days = null;
    target.checkBoxWeek = null;
    target.checkBoxMonth = null;
    target.checkBoxCustom = null;
    target.buttonShare = null;
  }
}
