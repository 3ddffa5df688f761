/*
 * Bottom dialog that shows the charging current, charging voltage and a battery-life text.
 * onCreateView inflates the layout and configures the dialog window to sit at the bottom, span the
 * full width and use a custom animation style. onViewCreated then looks up the three text views
 * and hooks the close button to dismiss. Callers push new readings through updateMode, which works
 * only once the view has been created.
 */
package com.syromex.tianmei.dialog;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.syromex.tianmei.R;

public class ChargeDialogFragment extends AppCompatDialogFragment {
    private TextView tv_hvBatVol;

    private TextView tv_hvBatCrnt;

    private TextView textBatteryLife;

    private int comfortMode;

    private Handler mHandler;
    private static final int CAR_FUNCTION_LOADING = 1000;
    private Context mContext;
    private static final String TAG = "ChargeDialogFragment";

    public ChargeDialogFragment() {
        mHandler = new Handler();
    }

    public static ChargeDialogFragment newInstance() {
        Log.d(TAG, "newInstance");
        ChargeDialogFragment dialog = new ChargeDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        // getDialog is non-null here because, when the fragment is shown as a dialog, the dialog
        // is created before onCreateView runs.
        Window window = getDialog().getWindow();

        // The content frame is passed only so the root gets fitting layout params; attachToRoot
        // false leaves adding the view to the framework.
        View rootView = inflater.inflate(R.layout.charge_dialog, (ViewGroup) window.findViewById(android.R.id.content), false);

        // Color 0 is fully transparent, which removes the default dialog background.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.BottomDialogAnimation;
        lp.gravity = Gravity.BOTTOM;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(@NonNull View view) {

        view.findViewById(R.id.rhythmSeatCloseButton).setOnClickListener(
                v -> dismiss());

        tv_hvBatCrnt = view.findViewById(R.id.tv_hvBatCrnt);
        tv_hvBatVol = view.findViewById(R.id.tv_hvBatVol);
        textBatteryLife = view.findViewById(R.id.textBatteryLife);
    }

    /**
     * Must run after onViewCreated, since the TextView fields stay null until initView sets them.
     * A null current or voltage shows "--" as a placeholder: hvBatCrntCha "12" gives the label
     * plus "12A", while null gives "--A". The battery-life text is shown as given, and a null
     * value appears as the word null.
     */
    public void updateMode(String hvBatCrntCha, String hvBatVolCha, String textBatteryLife) {
        // The parameter shadows the field, so this. is needed to reach the view.
        this.textBatteryLife.setText("" + textBatteryLife);
        if (hvBatCrntCha != null) {
            this.tv_hvBatCrnt.setText("充电电流：" + hvBatCrntCha + "A");
        } else {
            this.tv_hvBatCrnt.setText("充电电流：--A");
        }
        if (hvBatVolCha != null) {
            this.tv_hvBatVol.setText("充电电压：" + hvBatVolCha + "V");
        } else {
            this.tv_hvBatVol.setText("充电电压：--V");
        }

    }
}
