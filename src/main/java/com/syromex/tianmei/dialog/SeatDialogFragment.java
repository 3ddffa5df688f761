/*
 * Shows a bottom-anchored dialog with heating and ventilation buttons for the main and vice seats,
 * and forwards taps to the parent CarHomeFragment. The eight flags arrive only through
 * updateSeatState, and updateView turns them into the seat icons, label colours and button styles.
 * A tap runs only when the network check passes, the matching capability flag is set and the
 * parent's getPepsRemoteCtrlStatus is true. It then sends a code from 0 to 3 through setSeatStatus
 * and swaps the button text for an animated loading image. After CAR_FUNCTION_LOADING milliseconds
 * it restores the text and redraws from whatever flags are then stored.
 */
package com.syromex.tianmei.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.T;

public class SeatDialogFragment extends AppCompatDialogFragment {

    private ImageView ivMainSeat;
    private ImageView tvHeatMainLoading;
    private ImageView tvWindMainLoading;
    private ImageView ivViceSeat;
    private ImageView tvHeatViceLoading;
    private ImageView tvWindViceLoading;

    /**
     * The is* flags record whether a function is currently on, and the ctl* flags record whether
     * the seat supports it. Because all of them start false, the dialog draws both seats as
     * unsupported and ignores every tap until updateSeatState supplies real values.
     */
    private boolean isMainSeatHeating = false;
    private boolean isMainSeatWinding = false;
    private boolean isViceSeatHeating = false;
    private boolean isViceSeatWinding = false;
    private boolean ctlSeatFanLevelDriver = false;
    private boolean ctlSeatHeatLevelDriver = false;
    private boolean ctlSeatFanLevelPassenger = false;
    private boolean ctlSeatHeatLevelPassenger = false;

    private TextView tvHeatMain;
    private TextView tvWindMain;
    private View tvHeatMainBg;
    private View tvWindMainBg;

    private TextView tvHeatVice;
    private TextView tvWindVice;
    private View tvHeatViceBg;
    private View tvWindViceBg;

    private AppCompatTextView labelMainSeat;
    private AppCompatTextView labelViceSeat;

    private Context mContext;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the delayed restore runnables run on that looper.
     */
    private Handler mHandler = new Handler();

    private static final String TAG = "SeatDialogFragment";
    /**
     * Delay in milliseconds that the loading image stays up after a tap before the button text
     * returns and the view is redrawn.
     */
    private static final int CAR_FUNCTION_LOADING = 1000;

    public static SeatDialogFragment newInstance() {
        Log.d(TAG, "newInstance");
        SeatDialogFragment fragment = new SeatDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared by the network check and by every drawable lookup in updateView, so it is null
        // until the fragment has been created on an activity.
        mContext = getActivity();
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The layout is inflated against the dialog window's content view with attachToRoot false,
        // so its root layout params resolve against that parent while the fragment still attaches
        // the returned view itself.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.seat_dialog,(ViewGroup) window.findViewById(android.R.id.content),false);
        // A colour value of 0 makes the window background fully transparent, so only the layout's
        // own shapes are drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        attributes.gravity = Gravity.BOTTOM;//设置对话框位置为屏幕底部
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;//宽度铺满屏幕
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度不设置的话自己调整
        window.setAttributes(attributes);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(@NonNull View view) {
        view.findViewById(R.id.rhythmSeatCloseButton).setOnClickListener(v -> {
            dismiss();
        });
        tvHeatMain = view.findViewById(R.id.heatMainBtn);
        tvWindMain = view.findViewById(R.id.windMainBtn);
        ivMainSeat = view.findViewById(R.id.ivMainSeat);
        tvHeatMainBg = view.findViewById(R.id.heatMainBtnBg);
        tvHeatMainLoading = view.findViewById(R.id.heatMainBtnLoading);
        tvWindMainBg = view.findViewById(R.id.windMainBtnBg);
        tvWindMainLoading = view.findViewById(R.id.windMainBtnLoading);

        tvHeatVice = view.findViewById(R.id.heatViceBtn);
        tvWindVice = view.findViewById(R.id.windViceBtn);
        ivViceSeat = view.findViewById(R.id.ivViceSeat);
        tvHeatViceBg = view.findViewById(R.id.heatViceBtnBg);
        tvHeatViceLoading = view.findViewById(R.id.heatViceBtnLoading);
        tvWindViceBg = view.findViewById(R.id.windViceBtnBg);
        tvWindViceLoading = view.findViewById(R.id.windViceBtnLoading);
        labelMainSeat = view.findViewById(R.id.labelMainSeat);
        labelViceSeat = view.findViewById(R.id.labelViceSeat);

        // The parent is read once and captured by all four listeners. A parent of another type
        // throws ClassCastException here, and a missing parent (null) makes every tap return
        // early.
        CarHomeFragment parentFragment = (CarHomeFragment) getParentFragment();
        //主驾座椅加热
        tvHeatMainBg.setOnClickListener(v -> {
            // The guards run in a fixed order. Only the network failure shows a message, while an
            // unsupported function, a missing parent or a false remote-control status end the tap
            // silently.
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (!ctlSeatHeatLevelDriver || parentFragment == null || !parentFragment.getPepsRemoteCtrlStatus()) {
                return;
            }
            // Each button sends its own code: 0 main-seat heat, 1 main-seat wind, 2 vice-seat
            // heat, 3 vice-seat wind.
            parentFragment.setSeatStatus(0);
            // The text is hidden while the parent animates the loading image in its place.
            tvHeatMain.setVisibility(View.GONE);
            tvHeatMainLoading.setVisibility(View.VISIBLE);
            parentFragment.setAnimation(tvHeatMainLoading);
            // The tap itself never flips isMainSeatHeating, so the redraw after 1000 ms changes
            // the button only if updateSeatState delivered new flags in the meantime.
            mHandler.postDelayed(() -> {
                tvHeatMainLoading.clearAnimation();
                tvHeatMain.setVisibility(View.VISIBLE);
                tvHeatMainLoading.setVisibility(View.GONE);
                updateView();
            }, CAR_FUNCTION_LOADING);
        });
        //主驾座椅通风
        tvWindMainBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (!ctlSeatFanLevelDriver || parentFragment == null || !parentFragment.getPepsRemoteCtrlStatus()) {
                return;
            }
            // Same sequence as the heating button, with code 1 and the main-seat wind views.
            parentFragment.setSeatStatus(1);
            tvWindMain.setVisibility(View.GONE);
            tvWindMainLoading.setVisibility(View.VISIBLE);
            parentFragment.setAnimation(tvWindMainLoading);
            mHandler.postDelayed(() -> {
                tvWindMainLoading.clearAnimation();
                tvWindMain.setVisibility(View.VISIBLE);
                tvWindMainLoading.setVisibility(View.GONE);
                updateView();
            }, CAR_FUNCTION_LOADING);
        });
        //副驾座椅加热
        tvHeatViceBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (!ctlSeatHeatLevelPassenger || parentFragment == null || !parentFragment.getPepsRemoteCtrlStatus()) {
                return;
            }
            // Vice-seat heating uses code 2 and is gated by ctlSeatHeatLevelPassenger.
            parentFragment.setSeatStatus(2);
            tvHeatVice.setVisibility(View.GONE);
            tvHeatViceLoading.setVisibility(View.VISIBLE);
            parentFragment.setAnimation(tvHeatViceLoading);
            mHandler.postDelayed(() -> {
                tvHeatViceLoading.clearAnimation();
                tvHeatVice.setVisibility(View.VISIBLE);
                tvHeatViceLoading.setVisibility(View.GONE);
                updateView();
            }, CAR_FUNCTION_LOADING);
        });
        //副驾座椅通风
        tvWindViceBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (!ctlSeatFanLevelPassenger || parentFragment == null || !parentFragment.getPepsRemoteCtrlStatus()) {
                return;
            }
            // Vice-seat ventilation uses code 3 and is gated by ctlSeatFanLevelPassenger.
            parentFragment.setSeatStatus(3);
            tvWindVice.setVisibility(View.GONE);
            tvWindViceLoading.setVisibility(View.VISIBLE);
            parentFragment.setAnimation(tvWindViceLoading);
            mHandler.postDelayed(() -> {
                tvWindViceLoading.clearAnimation();
                tvWindVice.setVisibility(View.VISIBLE);
                tvWindViceLoading.setVisibility(View.GONE);
                updateView();
            }, CAR_FUNCTION_LOADING);
        });
    }

    /**
     * Replaces all eight flags at once and redraws right away. updateView dereferences the views
     * bound in initView, so this has to be called only after onViewCreated.
     */
    public void updateSeatState(boolean isMainSeatHeating, boolean isMainSeatWinding, boolean isViceSeatHeating,
                                boolean isViceSeatWinding, boolean ctlSeatFanLevelDriver, boolean ctlSeatHeatLevelDriver,
                                boolean ctlSeatFanLevelPassenger, boolean ctlSeatHeatLevelPassenger) {
        this.isMainSeatHeating = isMainSeatHeating;
        this.isMainSeatWinding = isMainSeatWinding;
        this.isViceSeatHeating = isViceSeatHeating;
        this.isViceSeatWinding = isViceSeatWinding;
        this.ctlSeatFanLevelDriver = ctlSeatFanLevelDriver;
        this.ctlSeatHeatLevelDriver = ctlSeatHeatLevelDriver;
        this.ctlSeatFanLevelPassenger = ctlSeatFanLevelPassenger;
        this.ctlSeatHeatLevelPassenger = ctlSeatHeatLevelPassenger;
        updateView();
    }

    /**
     * Each seat is drawn independently. If neither function is supported, the icon, label and both
     * buttons are greyed out. Otherwise the default icon is set and ventilation is drawn before
     * heating, so heating's icon wins when both are on. Example: fan and heat supported, winding
     * and heating both true, gives ic_seat_wind first, then ic_seat_heat as the final icon.
     */
    private void updateView() {
        if (!ctlSeatFanLevelDriver && !ctlSeatHeatLevelDriver) {
            ivMainSeat.setImageResource(R.mipmap.ic_seat_unsupport);
            labelMainSeat.setTextColor(Color.parseColor("#4DABADB7"));
            //加热
            tvHeatMain.setTextColor(Color.parseColor("#4D434548"));
            tvHeatMainBg.setBackground(mContext.getDrawable(R.drawable.bg_seat_unsupport));
            //通风
            tvWindMain.setTextColor(Color.parseColor("#4D434548"));
            tvWindMainBg.setBackground(mContext.getDrawable(R.drawable.bg_seat_unsupport));
        } else {
            ivMainSeat.setImageResource(R.mipmap.ic_seat_default);
            labelMainSeat.setTextColor(Color.parseColor("#ABADB7"));
            //通风
            if (ctlSeatFanLevelDriver) {
                // A supported but inactive function gets the normal label colour and the selector
                // background.
                if (!isMainSeatWinding) {
                    tvWindMain.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
                    tvWindMainBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn_selector));
                } else {
                    // This branch is reached only when isMainSeatWinding is true, so the ternaries
                    // below resolve to white text on the dark rounded background.
                    if (isMainSeatWinding) {//通风
                        ivMainSeat.setImageResource(R.mipmap.ic_seat_wind);
                    }
                    tvWindMain.setTextColor(ContextCompat.getColor(mContext, isMainSeatWinding ? R.color.white : R.color.colorLabelSkill));
                    tvWindMainBg.setBackground(mContext.getDrawable(isMainSeatWinding ? R.drawable.dark_grey_round_corner_bg : R.drawable.shape_bg_ac_btn_selector));
                }
            } else {
                // A function that is unsupported on an otherwise supported seat is greyed out on
                // its own, while the seat keeps the default icon.
                tvWindMain.setTextColor(Color.parseColor("#4D434548"));
                tvWindMainBg.setBackground(mContext.getDrawable(R.drawable.bg_seat_unsupport));
            }
            //加热
            if (ctlSeatHeatLevelDriver) {
                if (!isMainSeatHeating) {
                    tvHeatMain.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
                    tvHeatMainBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn_selector));
                } else {
                    if (isMainSeatHeating) {//加热
                        ivMainSeat.setImageResource(R.mipmap.ic_seat_heat);
                    }
                    tvHeatMain.setTextColor(ContextCompat.getColor(mContext, isMainSeatHeating ? R.color.white : R.color.colorLabelSkill));
                    tvHeatMainBg.setBackground(mContext.getDrawable(isMainSeatHeating ? R.drawable.dark_grey_round_corner_bg : R.drawable.shape_bg_ac_btn_selector));
                }
            } else {
                tvHeatMain.setTextColor(Color.parseColor("#4D434548"));
                tvHeatMainBg.setBackground(mContext.getDrawable(R.drawable.bg_seat_unsupport));
            }
        }
        // The vice seat follows the same rules, using the passenger capability flags and its own
        // icon.
        if (!ctlSeatFanLevelPassenger && !ctlSeatHeatLevelPassenger) {
            ivViceSeat.setImageResource(R.mipmap.ic_seat_unsupport);
            labelViceSeat.setTextColor(Color.parseColor("#4DABADB7"));
            //通风
            tvWindVice.setTextColor(Color.parseColor("#4D434548"));
            tvWindViceBg.setBackground(mContext.getDrawable(R.drawable.bg_seat_unsupport));
            //加热
            tvHeatVice.setTextColor(Color.parseColor("#4D434548"));
            tvHeatViceBg.setBackground(mContext.getDrawable(R.drawable.bg_seat_unsupport));
        } else {
            ivViceSeat.setImageResource(R.mipmap.ic_seat_default);
            labelViceSeat.setTextColor(Color.parseColor("#ABADB7"));
            //通风
            if (ctlSeatFanLevelPassenger) {
                if (!isViceSeatWinding) {
                    tvWindVice.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
                    tvWindViceBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn_selector));
                } else {
                    if (isViceSeatWinding) {
                        ivViceSeat.setImageResource(R.mipmap.ic_seat_wind);
                    }
                    tvWindVice.setTextColor(ContextCompat.getColor(mContext, isViceSeatWinding ? R.color.white : R.color.colorLabelSkill));
                    tvWindViceBg.setBackground(mContext.getDrawable(isViceSeatWinding ? R.drawable.dark_grey_round_corner_bg : R.drawable.shape_bg_ac_btn_selector));
                }
            } else {
                tvWindVice.setTextColor(Color.parseColor("#4D434548"));
                tvWindViceBg.setBackground(mContext.getDrawable(R.drawable.bg_seat_unsupport));
            }
            // As for the main seat, heating is drawn after ventilation and therefore overrides
            // ivViceSeat when both are active.
            if (ctlSeatHeatLevelPassenger) {
                //加热
                if (!isViceSeatHeating) {
                    tvHeatVice.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
                    tvHeatViceBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn_selector));
                } else {
                    if (isViceSeatHeating) {
                        ivViceSeat.setImageResource(R.mipmap.ic_seat_heat);
                    }
                    tvHeatVice.setTextColor(ContextCompat.getColor(mContext, isViceSeatHeating ? R.color.white : R.color.colorLabelSkill));
                    tvHeatViceBg.setBackground(mContext.getDrawable(isViceSeatHeating ? R.drawable.dark_grey_round_corner_bg : R.drawable.shape_bg_ac_btn_selector));
                }
            } else {
                tvHeatVice.setTextColor(Color.parseColor("#4D434548"));
                tvHeatViceBg.setBackground(mContext.getDrawable(R.drawable.bg_seat_unsupport));
            }
        }
    }
}
