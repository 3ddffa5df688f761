/*
 * Shows a bottom-anchored dialog with a WheelView of strings, lets the user roll to one, and
 * passes it to a confirm callback. newInstance stores the list in a static field that initActions
 * loads into the wheel. show records the starting value, and initActions, run once the view
 * exists, positions the wheel at it. The wheel listener then keeps current in step with the wheel.
 * Confirm sends current to OnConfirmAction and cancel dismisses.
 */
package com.syromex.tianmei.ui.main.car;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ChooseVinStyleDialogFragment extends AppCompatDialogFragment {
    private WheelView wv;
    private View actionConfirm;

    private OnConfirmAction onConfirmAction;
    private View iv_cancel;
    private String current;
    private static List<String> cars = new ArrayList<>();

    public static ChooseVinStyleDialogFragment newInstance(List<String> cars) {
        // Replaces the static list for every instance, including ones already created, and the
        // arguments bundle stays empty.
        ChooseVinStyleDialogFragment.cars = cars;
        ChooseVinStyleDialogFragment fragment = new ChooseVinStyleDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ChooseVinStyleDialogFragment() {
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Styles the window as a transparent, full-width, content-height sheet anchored at the
        // bottom with the bottom slide animation style.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.popup_select_car_vin_style, (ViewGroup) window.findViewById(android.R.id.content), false);
          window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = R.style.BottomDialogAnimation;
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        wv = view.findViewById(R.id.wv);
        actionConfirm = view.findViewById(R.id.iv_finish);
        iv_cancel = view.findViewById(R.id.iv_cancel);
    }


    private void initActions() {
        actionConfirm.setOnClickListener(v -> {
            // With a non-empty list current already holds a listed item here, so it stays null
            // only when the list is empty and no value was given.
            if (onConfirmAction != null && current != null)
                onConfirmAction.onConfirm(current);
        });
        iv_cancel.setOnClickListener(v -> {
            dismiss();
        });
        wv.setItems(cars);
        // The wheel starts at the value passed to show, or at index 0 when that is not listed.
        // Current starts as that item and then changes when the wheel reports a selection.
        int start = Math.max(0, cars.indexOf(current));
        // indexOf gives -1 for a missing or null value and Math.max turns that into 0; for example
        // current "X" with items ["A","B"] starts the wheel at 0 and makes current "A".
        wv.setSeletion(start);
        // The guard avoids calling get(0) on an empty list, which would throw.
        if (!cars.isEmpty())
            current = cars.get(start);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Each wheel stop overwrites current, so confirm reports the last item the wheel
                // settled on.
                current = item;
            }
        });
    }

    /**
     * Starts at 0 for each new instance, so its first show call always passes the throttle.
     */
    private long lastLaunchTimestamp;

    public interface OnConfirmAction {
        void onConfirm(String vin);
    }

    public void setOnConfirmAction(OnConfirmAction onConfirmAction) {
        this.onConfirmAction = onConfirmAction;
    }

    public void show(FragmentManager fragmentManager, String tag, String current) {
        try {
            // Removal happens after the throttle check, so a dropped call leaves this fragment
            // in place.
            long temp = System.currentTimeMillis();
            // ignore repeated show requests within 500 ms
            if (temp - lastLaunchTimestamp <= 500)
                return;
            fragmentManager.beginTransaction().remove(this).commit();
            lastLaunchTimestamp = temp;
            // Stored before super.show because the wheel position is derived from it later, in
            // initActions, once the view is created.
            this.current = current;
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failed show leaves the caller unaware.
            e.printStackTrace();
        }
    }
}
