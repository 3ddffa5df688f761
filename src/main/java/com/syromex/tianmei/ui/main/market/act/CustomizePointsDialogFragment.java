/*
 * Bottom-sheet dialog in which the user types how many points to spend on a purchase. The entry is
 * checked against the item's total points and the user's balance, and the remaining cash is shown.
 * show() stores the total, balance and rate, and it ignores repeat calls within 500 ms. While the
 * user types, a text watcher updates the tip and the cash preview. Confirm repeats the checks and
 * passes the points and formatted amount to OnConfirmAction, then dismisses the dialog.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.syromex.tianmei.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手动选择框
 */
public class CustomizePointsDialogFragment extends AppCompatDialogFragment {
    /**
     * The view with id iv_finish, which acts as the confirm button.
     */
    private View actionConfirm;
    private View iv_cancel;
    private OnConfirmAction onConfirmAction;
    private AppCompatEditText et_customize_points;
    private int totalPoints;//商品总积分
    /**
     * The user's available points; it is unboxed when compared with the entered value.
     */
    private Integer userIntegral;
    private int rate;//汇率
    private LinearLayout ll_show_tips;
    private TextView tv_tips;
    private TextView tv_money;

    /**
     * The arguments bundle stays empty; the points data arrives through show instead.
     */
    public static CustomizePointsDialogFragment newInstance() {
        CustomizePointsDialogFragment fragment = new CustomizePointsDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog window gets a transparent background, bottom gravity, full width,
        // wrap-content height and the bottom slide animation.
        Window win = getDialog().getWindow();

        // Inflated against the window's content view for layout params but not attached; the
        // dialog attaches the returned root.
        View root = inflater.inflate(R.layout.popup_customize_points, (ViewGroup) win.findViewById(android.R.id.content), false);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = win.getAttributes();
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(attributes);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        actionConfirm = view.findViewById(R.id.iv_finish);
        iv_cancel = view.findViewById(R.id.iv_cancel);
        ll_show_tips = view.findViewById(R.id.ll_show_tips);
        tv_tips = view.findViewById(R.id.tv_tips);
        et_customize_points = view.findViewById(R.id.et_customize_points);
        tv_money = view.findViewById(R.id.tv_money);
        et_customize_points.requestFocus();
        // The keyboard is requested 300 ms later on the main thread, after the field has taken
        // focus.
        et_customize_points.postDelayed(() -> {
            InputMethodManager inputManager = (InputMethodManager) et_customize_points.getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_customize_points, 0);
        }, 300);
    }

    /**
     * Time of the last show call that was accepted; later calls within 500 ms of it return early.
     */
    private long lastLaunchTimestamp;

    private void initActions() {
        //完成 动作 如果通过了输入框验证规则 这里不做其他处理
        actionConfirm.setOnClickListener(view -> {
            if (onConfirmAction != null) {
                if (et_customize_points.getText().toString().trim().equals("")) return;
                String s = et_customize_points.getText().toString().trim();
                if (s == null || s.equals("")) return;
                int mPoints = Integer.parseInt(s);
                if (mPoints < 0 || mPoints > totalPoints) {
                    if (mPoints > totalPoints) {
                        ll_show_tips.setVisibility(View.VISIBLE);
                        tv_tips.setText("超出商品总价");
                    }
                } else if (mPoints > userIntegral) {
                    ll_show_tips.setVisibility(View.VISIBLE);
                    tv_tips.setText("积分不足");
                } else {
                    ll_show_tips.setVisibility(View.GONE);
                    // "0.00#" keeps two to three decimals; for example, total 1000, rate 300 and
                    // input 0 give 3.333…, formatted as "3.333".
                    double i = (double) (totalPoints - mPoints) / rate;
                    DecimalFormat df = new DecimalFormat("0.00#");
                    String s1 = df.format(i);
                    tv_money.setText("+ ¥" + s1);
                    onConfirmAction.onConfirm(s, s1);
                    dismiss();
                }

            }

        });
        //退出按钮
        iv_cancel.setOnClickListener(view -> dismiss());
        //输入框监听事件
        et_customize_points.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String str = et_customize_points.getText().toString().trim();
                // Input such as "00" or "000" that parses to 0 is replaced by "0", with the cursor
                // moved to the end. The setText call re-enters this watcher with "0", which
                // contains no "00", so it does not repeat.
                if (str.contains("00") && Integer.parseInt(str) == 0) {
                    et_customize_points.setText("0");
                    et_customize_points.setSelection(et_customize_points.getText().toString().trim().length());
                }
                String s1 = str;
                if (s1 == null || s1.equals("")) return;
                int mPoints = Integer.parseInt(s1);
                // Same checks as confirm, but this path only updates the tip and the cash preview;
                // a negative value leaves both unchanged.
                if (mPoints < 0 || mPoints > totalPoints) {
                    if (mPoints > totalPoints) {
                        ll_show_tips.setVisibility(View.VISIBLE);
                        tv_tips.setText("超出商品总价");
                    }
                } else if (mPoints > userIntegral) {
                    ll_show_tips.setVisibility(View.VISIBLE);
                    tv_tips.setText("积分不足");
                } else {
                    ll_show_tips.setVisibility(View.GONE);
                    double a = (double) (totalPoints - mPoints) / rate;
                    DecimalFormat df = new DecimalFormat("0.00#");
                    String b = df.format(a);
                    tv_money.setText("+ ¥" + b);

                }
            }
        });

    }

    public void setOnConfirmAction(OnConfirmAction confirmAction) {
        this.onConfirmAction = confirmAction;
    }

    /**
     * A second call within 500 ms, such as a double tap, does nothing. Exceptions from the
     * transaction or from show are caught and printed rather than thrown.
     */
    public void show(FragmentManager manager, String tag, int totalPoints, Integer userIntegral, int rate) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastLaunchTimestamp <= 500) return;
            lastLaunchTimestamp = currentTimeMillis;
            // Removes any earlier showing of this instance first.
            manager.beginTransaction().remove(this).commit();
            this.totalPoints = totalPoints;
            this.userIntegral = userIntegral;
            this.rate = rate;
            // The fields are set before super.show, so the views and listeners created afterwards
            // read current values.
            super.show(manager, tag);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Receives the entered point text and the formatted cash amount.
     */
    public interface OnConfirmAction {
        void onConfirm(String points, String Money);
    }
}
