/*
 * Bottom-sheet dialog for remote climate control. It shows power, a high mode, auto, defrost, an
 * A/C toggle, a low-temperature toggle, target and cabin temperature, and fan level, and turns
 * taps into calls on the parent CarHomeFragment. State flows one way. The parent pushes readings
 * through updateAcState, which caches them in fields and redraws through updateView. A tap only
 * sends a command and, for CAR_FUNCTION_LOADING ms, swaps the button icon for a loading image
 * before redrawing from the cached fields, so a command's effect appears only after new state
 * arrives through updateAcState. updateAcState must not run before onViewCreated, because the
 * redraw touches views that initView looks up.
 */
package com.syromex.tianmei.dialog;

import android.annotation.SuppressLint;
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
import androidx.core.content.ContextCompat;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.T;

import java.util.Locale;

/**
 * The parent fragment is cast to CarHomeFragment in initView, so this dialog must be shown as a
 * child of that fragment, or with no parent at all.
 */
public class AcDialogFragment extends AppCompatDialogFragment {
    private static final String TAG = "AcDialogFragment";
    /**
     * Delay in milliseconds, passed to postDelayed, during which the loading image replaces a
     * tapped control's icon before the icon returns and the view is redrawn.
     */
    private static final int CAR_FUNCTION_LOADING = 1000;
    /**
     * Target temperature bounds in degrees. Taps stop at them, and showTemperature shows "Lo" at
     * or below MIN_TEMP and "Hi" at or above MAX_TEMP.
     */
    private static final int MAX_TEMP = 32;
    private static final int MIN_TEMP = 18;
    CarHomeFragment carHomeFragment;
    ImageView buttonWindUp;
    ImageView buttonWindDown;
    ImageView buttonUp;
    ImageView buttonDown;
    ImageView ivViewHighInfo;
    /**
     * Each control is made of three views: an icon or label, a Bg view that receives the click and
     * carries the on/off background, and a Loading image shown while a command is in flight.
     */
    private ImageView acSwitch;
    private ImageView acSwitchLoading;
    private TextView tvAcSwitch;
    private View highInfo;
    private TextView tvAutoSwitch;
    private TextView tvAcBtn;
    private ImageView tvAutoSwitchLoading;
    private ImageView tvAcBtnLoading;
    private View closeHighInfoBtn;
    private TextView tvInnerTemp;
    private TextView tvTargetTemp;
    private ImageView acDefrostSwitch;
    private ImageView acDefrostSwitchLoading;
    private ImageView acHighSwitch;
    private ImageView acHighSwitchLoading;
    private ImageView icon_action_lowtemp;
    private ImageView icon_action_lowtempLoading;
    private TextView tvTargetWind;
    ImageView buttonWindDownLoading;
    ImageView buttonWindUpLoading;
    ImageView buttonDownLoading;
    ImageView buttonUpLoading;
    private Context mContext;
    /**
     * Cached state from the last updateAcState call. updateView renders only from these fields,
     * and the temperature and fan click guards read targetTemp, windLevel and isHigh from here
     * too.
     */
    private boolean isOn;
    /**
     * Created without an explicit Looper, so it posts to the looper of the thread that constructs
     * the fragment; the delayed icon restores run there.
     */
    private Handler mHandler = new Handler();
    private boolean isHigh;
    private boolean isAuto;
    private boolean isAcOn;
    private boolean isFrontDefrost;
    private double targetTemp;
    private double innerTemp;
    private int windLevel;
    private View acSwitchBg;
    private View acHighSwitchBg;
    private View tvAutoSwitchBg;
    private View acDefrostSwitchBg;
    private View tvAcBtnBg;
    private View icon_action_lowtemp_bg;
    View buttonWindDownBg;
    View buttonWindUpBg;
    View buttonUpBg;
    View buttonDownBg;

    /**
     * Creates the fragment with an empty argument bundle. Nothing in this class reads arguments,
     * so all climate state arrives later through updateAcState.
     */
    public static AcDialogFragment newInstance() {
        Log.d(TAG, "newInstance");
        AcDialogFragment fragment = new AcDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for strings, drawables, colors and the network
        // check used throughout the class.
        mContext = getActivity();
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The dialog window is configured before the view is returned: it sits at the bottom,
        // spans the full width, wraps its height, slides with BottomDialogAnimation, and has a
        // transparent background so the layout's own shape shows.
        Window window = getDialog().getWindow();

        ViewGroup viewGroup = window.findViewById(android.R.id.content);
        // Inflating against the window's content view with attachToRoot false gives the root view
        // layout params from that parent without adding it; the fragment attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.ac_dialog, viewGroup, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.BottomDialogAnimation;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired only once the view exists, which is also what makes later updateView
        // calls possible.
        initView(view);
    }

    /**
     * Looks up every view and installs one listener per control. Each command listener follows the
     * same order: network check, bound or high-mode guard where relevant, parent check, command,
     * loading swap, and delayed restore with redraw.
     */
    private void initView(View view) {
        View closeBtn = view.findViewById(R.id.rhythmSeatCloseButton);
        closeBtn.setOnClickListener(v -> dismiss());

        acSwitch = view.findViewById(R.id.icon_action_switch);
        acSwitchBg = view.findViewById(R.id.icon_action_switchBg);
        acSwitchLoading = view.findViewById(R.id.icon_action_switchLoading);
        acHighSwitch = view.findViewById(R.id.icon_action_high);
        acHighSwitchBg = view.findViewById(R.id.icon_action_highBg);
        acHighSwitchLoading = view.findViewById(R.id.icon_action_highLoading);
        tvAutoSwitch = view.findViewById(R.id.switchOn);
        tvAutoSwitchBg = view.findViewById(R.id.switchOnBg);
        tvAutoSwitchLoading = view.findViewById(R.id.switchOnLoading);
        acDefrostSwitch = view.findViewById(R.id.defrostBtn);
        acDefrostSwitchBg = view.findViewById(R.id.defrostBtnBg);
        acDefrostSwitchLoading = view.findViewById(R.id.defrostBtnLoading);
        tvAcBtn = view.findViewById(R.id.switchOff);
        tvAcBtnBg = view.findViewById(R.id.switchOffBg);
        tvAcBtnLoading = view.findViewById(R.id.switchOffLoading);
        tvAcSwitch = view.findViewById(R.id.tvAcSwitch);
        tvInnerTemp = view.findViewById(R.id.bleConnectSts);
        tvTargetTemp = view.findViewById(R.id.shakeValue);
        tvTargetWind = view.findViewById(R.id.targetWind);
        buttonDown = view.findViewById(R.id.action_down);
        buttonDownBg = view.findViewById(R.id.action_downBg);
        buttonDownLoading = view.findViewById(R.id.action_downLoading);
        buttonUp = view.findViewById(R.id.action_up);
        buttonUpBg = view.findViewById(R.id.action_upBg);
        buttonUpLoading = view.findViewById(R.id.action_upLoading);
        ivViewHighInfo = view.findViewById(R.id.action_high_info);
        highInfo = view.findViewById(R.id.high_info);
        closeHighInfoBtn = view.findViewById(R.id.close_info_btn);
        icon_action_lowtemp = view.findViewById(R.id.icon_action_lowtemp);
        icon_action_lowtemp_bg = view.findViewById(R.id.icon_action_lowtemp_bg);
        icon_action_lowtempLoading = view.findViewById(R.id.icon_action_lowtempLoading);
        buttonWindDown = view.findViewById(R.id.downWindBtn);
        buttonWindDownBg = view.findViewById(R.id.downWindBtnBg);
        buttonWindDownLoading = view.findViewById(R.id.downWindBtnLoading);
        buttonWindUp = view.findViewById(R.id.plusWindBtn);
        buttonWindUpBg = view.findViewById(R.id.plusWindBtnBg);
        buttonWindUpLoading = view.findViewById(R.id.plusWindBtnLoading);
        // The parent is resolved once and captured by every listener. When it is null, or
        // getPepsRemoteCtrlStatus() returns false, a tap that passes the network check does
        // nothing.
        CarHomeFragment parentFragment = (CarHomeFragment) getParentFragment();
        // The info panel toggles are purely local: no network check, no parent call, no loading
        // state.
        ivViewHighInfo.setOnClickListener(v -> highInfo.setVisibility(View.VISIBLE));
        closeHighInfoBtn.setOnClickListener(v -> highInfo.setVisibility(View.GONE));
        acSwitchBg.setOnClickListener(v -> {
            // The network check comes first, so an offline tap only shows a short toast and sends
            // nothing, regardless of parent state.
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                // The command is sent before the icon swap. The swap is purely visual and does not
                // wait for the command to succeed.
                parentFragment.switchAcState();
                acSwitch.setVisibility(View.GONE);
                acSwitchLoading.setVisibility(View.VISIBLE);
                parentFragment.setAnimation(acSwitchLoading);
                // When the delay expires, the real icon returns and updateView redraws from the
                // fields last set by updateAcState, not from anything this tap changed.
                mHandler.postDelayed(()->{
                    acSwitchLoading.clearAnimation();
                    acSwitch.setVisibility(View.VISIBLE);
                    acSwitchLoading.setVisibility(View.GONE);
                    updateView();
                },CAR_FUNCTION_LOADING);
            }
        });

        // Sends switchLowTempState with the same loading pattern. No cached field tracks this
        // toggle, so updateView never changes this icon.
        icon_action_lowtemp_bg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                parentFragment.switchLowTempState();
                icon_action_lowtemp.setVisibility(View.GONE);
                icon_action_lowtempLoading.setVisibility(View.VISIBLE);
                parentFragment.setAnimation(icon_action_lowtempLoading);
                mHandler.postDelayed(()->{
                    icon_action_lowtempLoading.clearAnimation();
                    icon_action_lowtemp.setVisibility(View.VISIBLE);
                    icon_action_lowtempLoading.setVisibility(View.GONE);
                    updateView();
                },CAR_FUNCTION_LOADING);
            }
        });
        // 左侧 自动切换按钮
        tvAutoSwitchBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                parentFragment.switchAcAutoState();
                tvAutoSwitch.setVisibility(View.GONE);
                tvAutoSwitchLoading.setVisibility(View.VISIBLE);
                parentFragment.setAnimation(tvAutoSwitchLoading);
                mHandler.postDelayed(()->{
                    tvAutoSwitchLoading.clearAnimation();
                    tvAutoSwitch.setVisibility(View.VISIBLE);
                    tvAutoSwitchLoading.setVisibility(View.GONE);
                    updateView();
                },CAR_FUNCTION_LOADING);
            }
        });

        // 风口加热按钮
        acDefrostSwitchBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                parentFragment.switchAcDefrost();
                acDefrostSwitch.setVisibility(View.GONE);
                acDefrostSwitchLoading.setVisibility(View.VISIBLE);
                parentFragment.setAnimation(acDefrostSwitchLoading);
                mHandler.postDelayed(()->{
                    acDefrostSwitchLoading.clearAnimation();
                    acDefrostSwitch.setVisibility(View.VISIBLE);
                    acDefrostSwitchLoading.setVisibility(View.GONE);
                    updateView();
                },CAR_FUNCTION_LOADING);
            }
        });

        // Toggles A/C through switchAcAOrC; the button's look follows the cached isAcOn flag.
        tvAcBtnBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                parentFragment.switchAcAOrC();
                tvAcBtn.setVisibility(View.GONE);
                tvAcBtnLoading.setVisibility(View.VISIBLE);
                parentFragment.setAnimation(tvAcBtnLoading);
                mHandler.postDelayed(()->{
                    tvAcBtnLoading.clearAnimation();
                    tvAcBtn.setVisibility(View.VISIBLE);
                    tvAcBtnLoading.setVisibility(View.GONE);
                    updateView();
                },CAR_FUNCTION_LOADING);
            }

        });

        // 温度减少
        buttonDownBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            // 当前温度是18度时, 不可继续降低温度
            if (targetTemp <= MIN_TEMP) {
                return;
            }
            // While high mode is active, temperature changes are refused: the parent shows a toast
            // instead, and no command or loading state follows.
            if (isHigh) {
                if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                    parentFragment.showToast(getString(R.string.label_please_close_action_high));
                }
            } else {
                if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                    // Rounds down to a whole degree. For example, 22.5 becomes ceil(21.5) = 22,
                    // while 22.0 becomes 21. Because the guard only requires targetTemp above 18,
                    // 18.5 sends 18.
                    parentFragment.setAcTemp(Math.ceil(targetTemp - 1));
                    buttonDown.setVisibility(View.GONE);
                    buttonDownLoading.setVisibility(View.VISIBLE);
                    parentFragment.setAnimation(buttonDownLoading);
                    mHandler.postDelayed(()->{
                        buttonDownLoading.clearAnimation();
                        buttonDown.setVisibility(View.VISIBLE);
                        buttonDownLoading.setVisibility(View.GONE);
                        updateView();
                    },CAR_FUNCTION_LOADING);
                }
            }
        });

        // 温度增加
        buttonUpBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            // 当前温度为32度时，不可继续升高气温
            if (targetTemp >= MAX_TEMP) {
                return;
            }
            if (isHigh) {
                if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                    parentFragment.showToast(getString(R.string.label_please_close_action_high));
                }
            } else {
                if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                    // Rounds up to a whole degree. For example, 22.5 becomes floor(23.5) = 23, and
                    // 22.0 becomes 23. Because the guard only requires targetTemp below 32, 31.5
                    // sends 32.
                    parentFragment.setAcTemp(Math.floor(targetTemp + 1));
                    buttonUp.setVisibility(View.GONE);
                    buttonUpLoading.setVisibility(View.VISIBLE);
                    parentFragment.setAnimation(buttonUpLoading);
                    mHandler.postDelayed(()->{
                        buttonUpLoading.clearAnimation();
                        buttonUp.setVisibility(View.VISIBLE);
                        buttonUpLoading.setVisibility(View.GONE);
                        updateView();
                    },CAR_FUNCTION_LOADING);
                }
            }
        });

        // 降低风力按钮
        buttonWindDownBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            // 当前风速为1，不可减小风速
            if (windLevel <= 1) {
                return;
            }
            if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                parentFragment.setAcWindLevel(windLevel - 1);
                buttonWindDown.setVisibility(View.GONE);
                buttonWindDownLoading.setVisibility(View.VISIBLE);
                parentFragment.setAnimation(buttonWindDownLoading);
                mHandler.postDelayed(()->{
                    buttonWindDownLoading.clearAnimation();
                    buttonWindDown.setVisibility(View.VISIBLE);
                    buttonWindDownLoading.setVisibility(View.GONE);
                    updateView();
                },CAR_FUNCTION_LOADING);
            }
        });

        // 升高风力按钮
        buttonWindUpBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            // 当前风速为7时，不可继续升高
            if (windLevel > 6) {
                return;
            }
            if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                parentFragment.setAcWindLevel(windLevel + 1);
                buttonWindUp.setVisibility(View.GONE);
                buttonWindUpLoading.setVisibility(View.VISIBLE);
                parentFragment.setAnimation(buttonWindUpLoading);
                mHandler.postDelayed(()->{
                    buttonWindUpLoading.clearAnimation();
                    buttonWindUp.setVisibility(View.VISIBLE);
                    buttonWindUpLoading.setVisibility(View.GONE);
                    updateView();
                },CAR_FUNCTION_LOADING);
            }
        });

        acHighSwitchBg.setOnClickListener(v -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            if (parentFragment != null && parentFragment.getPepsRemoteCtrlStatus()) {
                // Toggles high mode. While the cached isHigh is true, temperature taps are refused
                // and showTemperature forces "Hi".
                parentFragment.handleAcHigh();
                acHighSwitch.setVisibility(View.GONE);
                acHighSwitchLoading.setVisibility(View.VISIBLE);
                parentFragment.setAnimation(acHighSwitchLoading);
                mHandler.postDelayed(()->{
                    acHighSwitchLoading.clearAnimation();
                    acHighSwitch.setVisibility(View.VISIBLE);
                    acHighSwitchLoading.setVisibility(View.GONE);
                    updateView();
                },CAR_FUNCTION_LOADING);
            }
        });
    }

    /**
     * Entry point for the parent to push vehicle state. It overwrites all eight cached fields and
     * then redraws, so it must run on the thread that owns the views and after initView.
     */
    public void updateAcState(boolean isOn, boolean isHigh,boolean isAuto, boolean isAcOn, boolean isFrontDefrost,
                              double innerTemp, double targetTemp, int windLevel) {
        this.isOn = isOn;
        this.isHigh = isHigh;
        this.isAuto = isAuto;
        this.isAcOn = isAcOn;
        this.isFrontDefrost = isFrontDefrost;
        this.innerTemp = innerTemp;
        this.targetTemp = targetTemp;
        this.windLevel = windLevel;
        updateView();
    }

    /**
     * Each boolean chooses between an active look (dark grey background, white icon or text) and
     * an idle selector background. Temperature and fan are then redrawn from the same cache.
     */
    private void updateView() {
        // 空调开关
        if (isOn) {
            // When the A/C is on, the label offers the off action, and when it is off, the label
            // offers the on action.
            tvAcSwitch.setText(mContext.getText(R.string.action_off_ac));
            acSwitch.setImageResource(R.drawable.ic_ac_switch_on);
            acSwitchBg.setBackground(mContext.getDrawable(R.drawable.dark_grey_button_bg));
        } else {
            tvAcSwitch.setText(mContext.getText(R.string.action_on_ac));
            acSwitch.setImageResource(R.drawable.ic_ac_switch_off);
            acSwitchBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_round_btn_selector));
        }

        if (isHigh) {
            acHighSwitch.setImageResource(R.drawable.ic_ac_high_white);
            acHighSwitchBg.setBackground(mContext.getDrawable(R.drawable.dark_grey_button_bg));
        } else {
            acHighSwitch.setImageResource(R.drawable.ic_ac_high);
            acHighSwitchBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_round_btn_selector));
        }

        // 左侧 自动切换按钮
        if (isAuto) {
            tvAutoSwitch.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvAutoSwitchBg.setBackground(mContext.getDrawable(R.drawable.dark_grey_round_corner_bg));
        } else {
            tvAutoSwitch.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
            tvAutoSwitchBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn_selector));
        }

        // 风口加热按钮
        if (isFrontDefrost) {
            acDefrostSwitch.setImageResource(R.drawable.ic_defrost_white);
            acDefrostSwitchBg.setBackground(mContext.getDrawable(R.drawable.dark_grey_round_corner_bg));
        } else {
            acDefrostSwitch.setImageResource(R.drawable.ic_defrost);
            acDefrostSwitchBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn_selector));
        }

        if (isAcOn) {
            tvAcBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvAcBtnBg.setBackground(mContext.getDrawable(R.drawable.dark_grey_round_corner_bg));
        } else {
            tvAcBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
            tvAcBtnBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn_selector));
        }

        // 温度显示及温度调节按钮
        showTemperature(innerTemp, targetTemp);
        // 风力大小按钮
        showWindLevel(windLevel);
    }

    /**
     * Level 1 and level 7 are the ends of the fan range. At an end, the blocked button gets the
     * greyed image and background and stops taking clicks, while the other stays active. Values
     * outside 1..7 fall into the end branches, so 0 is drawn like 1; the text still shows the raw
     * number.
     */
    private void showWindLevel(int windLevel) {
        if (windLevel <= 1) {
            buttonWindDown.setImageResource(R.drawable.ic_un_down);
            // Making the Bg view unclickable stops taps at the bound before they reach the
            // listener. The listener keeps its own guard for the same bound.
            buttonWindDownBg.setClickable(false);
            buttonWindDownBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_un_plus_btn));
            buttonWindUp.setImageResource(R.drawable.ic_plus);
            buttonWindUpBg.setClickable(true);
            buttonWindUpBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_plus_btn_selector));
        } else if (windLevel >= 7) {
            buttonWindUp.setImageResource(R.drawable.ic_un_plus);
            buttonWindUpBg.setClickable(false);
            buttonWindUpBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_un_plus_btn));
            buttonWindDown.setImageResource(R.drawable.ic_down);
            buttonWindDownBg.setClickable(true);
            buttonWindDownBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_plus_btn_selector));
        } else {
            buttonWindDown.setImageResource(R.drawable.ic_down);
            buttonWindUp.setImageResource(R.drawable.ic_plus);
            buttonWindDownBg.setClickable(true);
            buttonWindUpBg.setClickable(true);
            buttonWindDownBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_plus_btn_selector));
            buttonWindUpBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_plus_btn_selector));
        }
        tvTargetWind.setText(String.valueOf(windLevel));
    }

    @SuppressLint("SetTextI18n")
    private void showTemperature(Double innerTemperature, Double targetTemperature) {
        String temp = "0.0";
        if (targetTemperature == null) {
            temp = "0.0";
        } else {
            temp = String.format(Locale.CHINA, "%.1f", targetTemperature);
            // 如果当前温度为18度时，降温按钮不可用
            if (targetTemperature <= MIN_TEMP) {
                buttonDown.setImageResource(R.drawable.ic_un_down);
                buttonDownBg.setClickable(false);
                buttonDownBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_un_plus_btn));

                buttonUp.setImageResource(R.drawable.ic_plus);
                buttonUpBg.setClickable(true);
                buttonUpBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_plus_btn_selector));
                temp = "Lo";
            } else if (targetTemperature >= MAX_TEMP) {
                buttonUp.setImageResource(R.drawable.ic_un_plus);
                buttonUpBg.setClickable(false);
                buttonUpBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_un_plus_btn));
                buttonDown.setImageResource(R.drawable.ic_down);
                buttonDownBg.setClickable(true);
                buttonDownBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_plus_btn_selector));
                temp = "Hi";
            } else {
                buttonDown.setImageResource(R.drawable.ic_down);
                buttonUp.setImageResource(R.drawable.ic_plus);
                buttonDownBg.setClickable(true);
                buttonUpBg.setClickable(true);
                buttonDownBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_plus_btn_selector));
                buttonUpBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_plus_btn_selector));
            }
        }
        // This runs after the range branches and overrides them. For example, with targetTemp 16
        // and isHigh true, the range branch first shows "Lo", then this block switches to "Hi",
        // disables up, and re-enables down.
        if (isHigh) {
            // 设置高温
            temp = "Hi";
            // 升温按钮不可用
            buttonUp.setImageResource(R.drawable.ic_un_plus);
            buttonUpBg.setClickable(false);
            buttonUpBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_un_plus_btn));
            buttonDown.setImageResource(R.drawable.ic_down);
            buttonDownBg.setClickable(true);
            buttonDownBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_plus_btn_selector));
        }
        // 获取车内温度
        String curTemp = "0.0";
        if (innerTemperature != null) {
            curTemp = String.format(Locale.CHINA, "%.1f", innerTemperature);
        }
        tvTargetTemp.setText(temp);
        // The outer format has only a %s placeholder, so the cabin value is inserted as already
        // formatted into a fixed label ending in a degree Celsius sign.
        tvInnerTemp.setText(String.format("车内温度：%s℃", curTemp));
    }
}
