// Stand-in for Android-PickerView 4.x (com.contrarywind:Android-PickerView, not served by any registry): a Dialog with a
// cancel / title / submit bar and a row of wheels, all built in code, or the app's own layout when setLayoutRes was
// given (the wheels then go into its "optionspicker"/"timepicker" container if it has one, else below it).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final Dialog dialog;
    protected final LinearLayout wheels;
    /** The submit button when it triggered returnData, passed on to the listener. */
    protected View clickView;

    protected BasePickerView(PickerOptions options, String containerName) {
        this.options = options;
        Context context = options.context;
        // The library attaches the picker to the activity's decor view unless isDialog is set.
        // This stub always opens a Dialog and, when isDialog is false, only moves its window to
        // the bottom at full width.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        wheels.setBackgroundColor(options.bgColorWheel);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, root, false);
            root.addView(custom);
            int id = context.getResources().getIdentifier(containerName, "id", context.getPackageName());
            View container = id == 0 ? null : custom.findViewById(id);
            ViewGroup target = container instanceof ViewGroup ? (ViewGroup) container : root;
            target.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (options.customListener != null) options.customListener.customLayout(custom);
        } else {
            LinearLayout bar = new LinearLayout(context);
            bar.setBackgroundColor(options.bgColorTitle);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            bar.addView(text(options.textContentCancel, options.textColorCancel, options.textSizeSubmitCancel, v -> dismiss()));
            TextView title = text(options.textContentTitle, options.textColorTitle, options.textSizeTitle, null);
            title.setGravity(Gravity.CENTER);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            bar.addView(text(options.textContentConfirm, options.textColorConfirm, options.textSizeSubmitCancel, v -> {
                clickView = v;
                returnData();
                dismiss();
            }));
            root.addView(bar);
            root.addView(wheels);
        }
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!options.isDialog) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private TextView text(String s, int color, int sizeSp, View.OnClickListener click) {
        TextView v = new TextView(options.context);
        int pad = Math.round(12 * options.context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setText(s);
        v.setTextColor(color);
        v.setTextSize(sizeSp);
        if (click != null) v.setOnClickListener(click);
        return v;
    }

    protected WheelView addWheel(boolean cyclic) {
        WheelView w = new WheelView(options.context);
        w.setCyclic(cyclic);
        // Below API 29 the content text size is not applied here, unlike the library, whose wheels
        // use it on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            w.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    options.context.getResources().getDisplayMetrics()));
        }
        wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return w;
    }

    /** Hands the current wheel positions to the select listener. */
    public abstract void returnData();

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
