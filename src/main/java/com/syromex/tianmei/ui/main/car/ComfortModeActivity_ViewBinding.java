/*
 * Fills the five comfort-mode TextView fields of ComfortModeActivity from their layout ids, and
 * clears them again on unbind. The one-argument constructor searches the activity window's decor
 * view. findRequiredViewAsType throws when a view is missing or has the wrong type, naming the
 * field in its message.
 */
package com.syromex.tianmei.ui.main.car;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class ComfortModeActivity_ViewBinding implements Unbinder {
    private ComfortModeActivity target;

    public ComfortModeActivity_ViewBinding(ComfortModeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ComfortModeActivity_ViewBinding(ComfortModeActivity target, View source) {
        this.target = target;

        target.modeNoonRest = Utils.findRequiredViewAsType(source, R.id.noon_rest, "field 'modeNoonRest'", TextView.class);
        target.modeParty = Utils.findRequiredViewAsType(source, R.id.party, "field 'modeParty'", TextView.class);
        target.modeCamp = Utils.findRequiredViewAsType(source, R.id.camp, "field 'modeCamp'", TextView.class);
        target.modeAirClear = Utils.findRequiredViewAsType(source, R.id.air_clear, "field 'modeAirClear'", TextView.class);
        target.modeClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'modeClose'", TextView.class);
    }

    @Override
    public void unbind() {
        ComfortModeActivity target = this.target;
        // target is cleared before the fields, so unbind works once and a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.modeNoonRest = null;
        target.modeParty = null;
        target.modeCamp = null;
        target.modeAirClear = null;
        target.modeClose = null;
    }
}
