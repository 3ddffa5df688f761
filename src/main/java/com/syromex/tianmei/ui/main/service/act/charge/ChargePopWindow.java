/*
 * Popup menu with two entries: applying for pile setup, which starts ApplyPileActivity itself, and
 * scan-to-bind, which is handed to the caller's OnScanClickListener. Each entry dismisses the
 * popup after acting. The constructor inflates the layout, wires the buttons and then configures
 * the window.
 */
package com.syromex.tianmei.ui.main.service.act.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.syromex.tianmei.R;

public class ChargePopWindow extends PopupWindow {

    private Activity mContext;
    private final View view;

    View btnApplySetup;
    View btnScanBind;
    private OnScanClickListener onScanClickListener;

    public void setOnScanClickListener(OnScanClickListener onScanClickListener) {
        this.onScanClickListener = onScanClickListener;
    }

    public ChargePopWindow(Activity context) {
        super(context);
        mContext = context;
        view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popwindow_charge, null);
        initView();
        initPopWindow();
    }

    private void initView() {
        btnApplySetup = view.findViewById(R.id.btnApplySetup);
        btnScanBind = view.findViewById(R.id.btnScanBind);
        btnApplySetup.setOnClickListener(v -> {
            mContext.startActivity(new Intent(mContext, ApplyPileActivity.class));
            dismiss();
        });
        btnScanBind.setOnClickListener(v -> {
            // Called without a null check, so callers must set the listener with
            // setOnScanClickListener before the popup is shown.
            onScanClickListener.onScanClick();
            dismiss();
        });
    }

    private void initPopWindow() {
        setContentView(view);
        setFocusable(true);
        // Focusable, outside-touchable and a non-null background together let a tap outside the
        // popup dismiss it.
        setOutsideTouchable(true);
        // 0xffffff has a zero alpha byte, so this background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0xffffff));
    }

    public interface OnScanClickListener {
        void onScanClick();
    }

}
