/*
 * Shows a bottom-anchored dialog for seat rhythm control. initView wires the on, off, up and down
 * controls: each calls into the parent CarHomeFragment, plays a loading animation, and one second
 * later restores the control and redraws through updateView. The level is held in numint, kept
 * between MIN_TEMP and MAX_TEMP, and sent as a two-digit hex value inside a fixed command string.
 * updateSeatState parses a status string into numint, isAuto and isAcOn and sets the connection
 * label, posting both steps to mHandler so they run in that order before the redraw.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;

public class SeatRhythmDialogFragment extends AppCompatDialogFragment {

    private static final String TAG = "AcDialogFragment";
    /**
     * Bounds for numint; the up and down handlers refuse to step past them, so the level stays
     * within 0..20.
     */
    private static final int MAX_TEMP = 20;
    private static final int MIN_TEMP = 00;
    /**
     * Delay in milliseconds before a pressed control's loading animation is stopped and the
     * control is shown again.
     */
    private static final int CAR_FUNCTION_LOADING = 1000;

    /**
     * Set only by updateSeatState from the mode field; when true, updateView gives the on control
     * its white-on-dark-grey look.
     */
    private boolean isAuto;
    /**
     * Set only by updateSeatState, opposite to isAuto for modes "00" and "01"; when true,
     * updateView gives the off control the white-on-dark-grey look.
     */
    private boolean isAcOn;


    /**
     * Taken from the host activity in onCreate; updateView needs it for colors and drawables, so
     * updateView must not run before onCreate.
     */
    private Context mContext;

    private TextView rhythmSeatswitchOnButton;
    private TextView rhythmSeatSwitchOffButton;
    private View rhythmSeatCloseButton;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment; all delayed UI work goes through it.
     */
    private Handler mHandler = new Handler();
    private ImageView switchOnLoading;
    private View switchOnBg;
    private View switchOffBg;
    private ImageView switchOffLoading;

    ImageView buttonUp;
    View buttonUpBg;
    ImageView buttonDownLoading;
    View buttonDownBg;
    ImageView buttonDown;
    ImageView buttonUpLoading;
    private TextView bleConnectStatusSts;


    /**
     * Current level, shown in shakeValue and encoded into the commands; it starts at 0 until a
     * status string or a button press changes it.
     */
    private Integer numint = 0;

    private TextView shakeValue;



    /**
     * Returns a fragment carrying an empty arguments bundle.
     */
    public static SeatRhythmDialogFragment newInstance() {
        Log.d(TAG, "newInstance");
        SeatRhythmDialogFragment fragment = new SeatRhythmDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // getDialog() is non-null only when the fragment is shown as a dialog. The layout is
        // inflated against the window's content view to get its layout parameters but is not
        // attached, because the framework adds the returned view itself.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.seat_rhythm_dialog, (ViewGroup) window.findViewById(android.R.id.content), false);

        // The transparent background lets the layout's own shape show; the attributes pin the
        // dialog to the bottom edge at full width, sized to its content, using the
        // BottomDialogAnimation style.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
       rhythmSeatCloseButton = view.findViewById(R.id.rhythmSeatCloseButton);   // 关闭按钮
       rhythmSeatswitchOnButton = view.findViewById(R.id.switchOn);             // 开启按钮
       switchOnBg = view.findViewById(R.id.switchOnBg);                         // 开启按钮背景
       switchOnLoading = view.findViewById(R.id.switchOnLoading);               // 延时轮回按钮
       rhythmSeatSwitchOffButton = view.findViewById(R.id.switchOff);           // 关闭按钮
       switchOffBg = view.findViewById(R.id.switchOffBg);                       // 关闭按钮背景
       switchOffLoading = view.findViewById(R.id.switchOffLoading);             // 关闭 延时轮回按钮

       bleConnectStatusSts = view.findViewById(R.id.bleConnectSts);                              // 蓝牙连接状态

       // ① 气枕震动频率
       shakeValue = view.findViewById(R.id.shakeValue);

        // 上移 按钮
        buttonUp = view.findViewById(R.id.action_up);
        // 上移 按钮的背景
        buttonUpBg = view.findViewById(R.id.action_upBg);
        // 上移 按钮的延时轮回
        buttonUpLoading = view.findViewById(R.id.action_upLoading);
        // 下移 按钮
        buttonDown = view.findViewById(R.id.action_down);
        // 下移 按钮的背景
        buttonDownBg = view.findViewById(R.id.action_downBg);
        // 下移 按钮的延时轮回
        buttonDownLoading = view.findViewById(R.id.action_downLoading);


       // Null when the dialog has no parent fragment; the handlers below then skip the car calls
       // but still run their delayed redraw.
       CarHomeFragment carHomeFragment = (CarHomeFragment) getParentFragment();


       // Switching on sends the command and starts the spinner on switchOnLoading; after
       // CAR_FUNCTION_LOADING ms it stops the spinner and redraws from whatever flags
       // updateSeatState last set.
       switchOnBg.setOnClickListener(v -> {
           if (carHomeFragment != null)
               carHomeFragment.switchOpenSeatRhythm();
           if (carHomeFragment != null)
               carHomeFragment.setAnimation(switchOnLoading);
           mHandler.postDelayed(() -> {
               switchOnLoading.clearAnimation();
               rhythmSeatswitchOnButton.setVisibility(View.VISIBLE);
               switchOnLoading.setVisibility(View.GONE);
               updateView();
           }, CAR_FUNCTION_LOADING);
       });

       // Mirror of the on handler for switching off, using the off control's label and spinner.
       switchOffBg.setOnClickListener(v -> {
           if (carHomeFragment != null)
               carHomeFragment.switchCloseSeatRhythm();
           if (carHomeFragment != null)
               carHomeFragment.setAnimation(switchOffLoading);
           mHandler.postDelayed(() -> {
               switchOffLoading.clearAnimation();
               rhythmSeatSwitchOffButton.setVisibility(View.VISIBLE);
               switchOffLoading.setVisibility(View.GONE);
               updateView();
           }, CAR_FUNCTION_LOADING);
       });


        // Steps the level down by one unless it is already at MIN_TEMP. The value is written as
        // lowercase hex padded to two characters, so 9 becomes "09" and 10 becomes "0a". It is
        // then placed between the fixed prefix and suffix of the command string.
        buttonDownBg.setOnClickListener(v -> {
            if (numint <= MIN_TEMP)
                return;
            numint--;

            String s = Integer.toHexString(numint);
            if (s.length() == 1) {
                s = "0"+s;
            }
            if (carHomeFragment != null)
                carHomeFragment.switchSetSeatRhythm( "55AA04A300"+s+"A55A");

            // The arrow is hidden while its spinner shows, and the delayed task swaps them back.
            buttonDown.setVisibility(View.GONE);
            buttonDownLoading.setVisibility(View.VISIBLE);
            if (carHomeFragment != null)
                carHomeFragment.setAnimation(buttonDownLoading);
            mHandler.postDelayed(() -> {
                buttonDownLoading.clearAnimation();
                buttonDown.setVisibility(View.VISIBLE);
                buttonDownLoading.setVisibility(View.GONE);
                updateView();
            }, CAR_FUNCTION_LOADING);
        });


        // Same as the down handler in the other direction, capped at MAX_TEMP; a press at 19 gives
        // 20, which is sent as "14".
        buttonUpBg.setOnClickListener(v -> {
            if (numint >= MAX_TEMP)
                return;
            numint++;

            String s = Integer.toHexString(numint);
            if (s.length() == 1) {
                s = "0"+s;
            }
            if (carHomeFragment != null)
                carHomeFragment.switchSetSeatRhythm( "55AA04A300"+s+"A55A");

            buttonUp.setVisibility(View.GONE);
            buttonUpLoading.setVisibility(View.VISIBLE);
            if (carHomeFragment != null)
                carHomeFragment.setAnimation(buttonUpLoading);
            mHandler.postDelayed(() -> {
                buttonUpLoading.clearAnimation();
                buttonUp.setVisibility(View.VISIBLE);
                buttonUpLoading.setVisibility(View.GONE);
                updateView();
            }, CAR_FUNCTION_LOADING);
        });


        // 关闭 页面
       rhythmSeatCloseButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                SeatRhythmDialogFragment.this.dismiss();
           }
       });
    }

    /**
     * Only a string of exactly 30 characters is parsed. Characters 8–9 hold the mode, and
     * characters 14–15 hold the level in hex, so "14" there sets numint to 20. Mode "00" sets
     * isAcOn and clears isAuto, and "01" does the reverse. Any other mode leaves both flags as
     * they were. Non-hex level characters make parseInt throw inside the posted task.
     */
    public void updateSeatState(boolean connect, String state) {
            if(state.length() == 30) {
                String mode = state.substring(8, 10);
                String temp = state.substring(14,16);
                // The field writes are posted with a 30 ms delay and the redraw with 40 ms on the
                // same handler, so the new values are in place before updateView reads them.
                mHandler.postDelayed(()->{
                    numint = Integer.parseInt(temp,16);
                    if(mode.equals("00")) {
                        isAuto = false;
                        isAcOn = true;   //开关
                    }else if(mode.equals("01")){
                        isAuto = true;
                        isAcOn = false;
                    }
                }, 30);
            }

            // Runs whatever the string length, so the connection label is refreshed even when
            // nothing was parsed.
            mHandler.postDelayed(() -> {
                if (connect) {
                    bleConnectStatusSts.setText("已连接");
                    bleConnectStatusSts.setTextColor(Color.parseColor("#0079F5"));
                } else {
                    bleConnectStatusSts.setText("未连接");
                    bleConnectStatusSts.setTextColor(Color.parseColor("#B2B5C0"));
                }
                updateView();
            }, 40);
    }


    /**
     * 更新座椅律动状态
     */
    private void updateView() {
        // Each flag picks one of two styles for its control: white text on a dark grey rounded
        // background when the flag is set, otherwise the label color on the selector background.
        if (isAuto) {
            rhythmSeatswitchOnButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            switchOnBg.setBackground(mContext.getDrawable(R.drawable.dark_grey_round_corner_bg));
        } else {
            rhythmSeatswitchOnButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
            switchOnBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn_selector));
        }

        if (isAcOn) {
            rhythmSeatSwitchOffButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            switchOffBg.setBackground(mContext.getDrawable(R.drawable.dark_grey_round_corner_bg));
        } else {
            rhythmSeatSwitchOffButton.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
            switchOffBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn_selector));
        }
        // Shown in decimal, while the commands carry the same value in hex.
        shakeValue.setText(numint + "");
    }

}
