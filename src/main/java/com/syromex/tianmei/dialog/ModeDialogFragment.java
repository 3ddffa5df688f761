/*
 * Shows a full-width dialog anchored to the bottom of the screen with two toggle buttons, noon
 * break and happy party, which map to comfort modes 1 and 2, with 0 meaning neither is active. A
 * click checks the network, then asks the parent CarHomeFragment for getPepsRemoteCtrlStatus. If
 * that check passes, it asks the parent to setComfortMode and shows an animated loading view in
 * place of the label for 1000 ms. The click never changes the local comfortMode itself. Only
 * updateMode, called from outside, stores the mode and redraws the buttons through updateView. The
 * same redraw also runs when the loading delay ends.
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
import androidx.core.content.ContextCompat;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.CarHomeFragment;
import com.syromex.tianmei.utils.NetUtil;
import com.syromex.tianmei.utils.T;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class ModeDialogFragment extends AppCompatDialogFragment {

    private static final String TAG = "ModeDialogFragment";

    /**
     * Comfort mode the buttons show: 1 is noon break active, 2 is party active, and any other
     * value draws both as inactive. It starts at 0 and is written only by updateMode.
     */
    private int comfortMode;

    private View noonBreakBtnBg;
    private View happyPartyBtnBg;

    private TextView noonBreakBtn;
    private TextView happyPartyBtn;

    private ImageView noonBreakBtnLoading;
    private ImageView happyPartyBtnLoading;

    private TextView acSettingBtn;

    private Context mContext;

    /**
     * Time in milliseconds that the loading view replaces a button's label after a mode request.
     */
    private static final int CAR_FUNCTION_LOADING = 1000;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. The
     * delayed callbacks below touch views, so they run on that thread.
     */
    private Handler mHandler = new Handler();


    /**
     * The arguments bundle is empty; the starting mode comes from updateMode, not from arguments.
     */
    public static ModeDialogFragment newInstance() {
        Log.d(TAG, "newInstance");
        ModeDialogFragment fragment = new ModeDialogFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the network check in the click handlers and the resource lookups in updateView read
        // this context, so they depend on onCreate having run.
        mContext = getActivity();
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");


        // The view is inflated against the dialog window's content root with attachToRoot false.
        // The XML layout params then resolve against that parent, while the fragment still
        // attaches the returned view itself.
        Window window = getDialog().getWindow();
        ViewGroup rootViewGroup = window.findViewById(Window.ID_ANDROID_CONTENT);

        View view = inflater.inflate(R.layout.mode_dialog, rootViewGroup, false);

        // A transparent window background leaves only the layout's own shapes visible around the
        // content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        // Bottom gravity with full width and wrap-content height makes the dialog sit as a sheet
        // along the bottom edge.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = MATCH_PARENT;
        layoutParams.height = WRAP_CONTENT;
        window.setAttributes(layoutParams);


        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }


    private void initView(@NonNull View view) {
        view.findViewById(R.id.rhythmSeatCloseButton).setOnClickListener(b -> dismiss());
        view.findViewById(R.id.acSetting).setOnClickListener(b -> {
            // getParentFragment is null when the dialog is not shown from a parent fragment. In
            // that case the tap does nothing.
            CarHomeFragment f = (CarHomeFragment) getParentFragment();
            if (f != null) {
                f.hideModeShowAc();
            }
        });

        // These views are cached for updateView, so initView must run before any updateMode call.
        noonBreakBtn = view.findViewById(R.id.noonControlBtn);
        happyPartyBtn = view.findViewById(R.id.partyControlBtn);

        noonBreakBtnBg = view.findViewById(R.id.noonControlBtnBg);
        happyPartyBtnBg = view.findViewById(R.id.partyControlBtnBg);

        noonBreakBtnLoading = view.findViewById(R.id.noonControlBtnLoading);
        happyPartyBtnLoading = view.findViewById(R.id.partyControlBtnLoading);

        acSettingBtn = view.findViewById(R.id.acSetting);

        // A tap while comfortMode is 1 requests mode 0; any other mode requests 1. The parent must
        // exist and report getPepsRemoteCtrlStatus true, otherwise the tap is silently ignored.
        noonBreakBtnBg.setOnClickListener(view1 -> {
            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }

            CarHomeFragment f = (CarHomeFragment) getParentFragment();

            if (comfortMode == 1) {
                if (f != null && f.getPepsRemoteCtrlStatus()) {
                    f.setComfortMode(0);

                    // The label is hidden and the loading view is animated by the parent. After
                    // CAR_FUNCTION_LOADING ms the label returns and updateView draws whatever
                    // comfortMode holds by then. For example, if updateMode(1) arrived during the
                    // wait, the button now reads action_close.
                    noonBreakBtn.setVisibility(View.GONE);
                    noonBreakBtnLoading.setVisibility(View.VISIBLE);
                    f.setAnimation(noonBreakBtnLoading);
                    mHandler.postDelayed(() -> {
                        noonBreakBtnLoading.clearAnimation();
                        noonBreakBtn.setVisibility(View.VISIBLE);
                        noonBreakBtnLoading.setVisibility(View.GONE);
                        updateView();
                    }, CAR_FUNCTION_LOADING);
                }
            } else {
                if (f != null && f.getPepsRemoteCtrlStatus()) {
                    f.setComfortMode(1);
                    noonBreakBtn.setVisibility(View.GONE);
                    noonBreakBtnLoading.setVisibility(View.VISIBLE);
                    f.setAnimation(noonBreakBtnLoading);
                    mHandler.postDelayed(() -> {
                        noonBreakBtnLoading.clearAnimation();
                        noonBreakBtn.setVisibility(View.VISIBLE);
                        noonBreakBtnLoading.setVisibility(View.GONE);
                        updateView();
                    }, CAR_FUNCTION_LOADING);
                }
            }
        });

        // This mirrors the noon break handler with mode 2: a tap while comfortMode is 2 requests
        // 0, otherwise it requests 2, under the same network and parent checks.
        happyPartyBtnBg.setOnClickListener(view1 -> {

            if (!NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }

            CarHomeFragment f = (CarHomeFragment) getParentFragment();
            if (comfortMode == 2) {
                if (f != null && f.getPepsRemoteCtrlStatus()) {
                    f.setComfortMode(0);

                    happyPartyBtn.setVisibility(View.GONE);
                    happyPartyBtnLoading.setVisibility(View.VISIBLE);
                    f.setAnimation(happyPartyBtnLoading);
                    mHandler.postDelayed(() -> {
                        happyPartyBtnLoading.clearAnimation();
                        happyPartyBtn.setVisibility(View.VISIBLE);
                        happyPartyBtnLoading.setVisibility(View.GONE);
                        updateView();
                    }, CAR_FUNCTION_LOADING);
                }

            } else {
                if (f != null && f.getPepsRemoteCtrlStatus()) {
                    f.setComfortMode(2);

                    happyPartyBtn.setVisibility(View.GONE);
                    happyPartyBtnLoading.setVisibility(View.VISIBLE);
                    f.setAnimation(happyPartyBtnLoading);
                    mHandler.postDelayed(() -> {
                        happyPartyBtnLoading.clearAnimation();
                        happyPartyBtn.setVisibility(View.VISIBLE);
                        happyPartyBtnLoading.setVisibility(View.GONE);
                        updateView();
                    }, CAR_FUNCTION_LOADING);
                }
            }
        });
    }


    /**
     * Mode 1 gives the noon button the action_close label with white text on the dark background,
     * resets the party button, and shows acSetting. Mode 2 mirrors this for the party button and
     * hides acSetting. The default case resets both buttons. INVISIBLE keeps acSetting's space in
     * the layout, so the other views do not shift.
     */
    private void updateView() {
        switch (comfortMode) {
            case 1:
                noonBreakBtn.setText(mContext.getString(R.string.action_close));
                noonBreakBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                noonBreakBtnBg.setBackground(mContext.getDrawable(R.drawable.dark_grey_round_corner_bg));
                happyPartyBtn.setText(mContext.getString(R.string.action_start));
                happyPartyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
                happyPartyBtnBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn));
                acSettingBtn.setVisibility(View.VISIBLE);
                break;

            case 2:
                happyPartyBtn.setText(mContext.getString(R.string.action_close));
                happyPartyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                happyPartyBtnBg.setBackground(mContext.getDrawable(R.drawable.dark_grey_round_corner_bg));
                noonBreakBtn.setText(mContext.getString(R.string.action_start));
                noonBreakBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
                noonBreakBtnBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn));
                acSettingBtn.setVisibility(View.INVISIBLE);
                break;

            default:

                noonBreakBtn.setText(mContext.getString(R.string.action_start));
                noonBreakBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
                noonBreakBtnBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn));
                happyPartyBtn.setText(mContext.getString(R.string.action_start));
                happyPartyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.colorLabelSkill));
                happyPartyBtnBg.setBackground(mContext.getDrawable(R.drawable.shape_bg_ac_btn));
                acSettingBtn.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * Entry point for the parent to report the current mode. It stores the mode and redraws at
     * once, so it needs the views that onViewCreated caches.
     */
    public void updateMode(int comfortMode) {
        this.comfortMode = comfortMode;
        updateView();
    }
}
