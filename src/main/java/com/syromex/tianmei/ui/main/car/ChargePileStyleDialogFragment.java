/*
 * Shows a bottom-anchored dialog that lists charge pile style records in a RecyclerView, lets the
 * user tick one, and hands it to a confirm callback. newInstance stores the list in a static field
 * that show, the adapter and the row click handler all read. show marks the record equal to the
 * given current as checked before displaying. Tapping a row leaves only that record checked and
 * makes it current. Confirm passes current to OnConfirmAction and cancel dismisses.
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
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.adapter.ChargePileStyleSwitchAdapter;
import com.syromex.tianmei.ui.main.car.entity.ChargePileStyleBean;

import java.util.ArrayList;
import java.util.List;

public class ChargePileStyleDialogFragment extends AppCompatDialogFragment {
    private View actionConfirm;

    private ChargePileStyleSwitchAdapter adapter;
    private OnConfirmAction onConfirmAction;
    private View iv_cancel;
    private ChargePileStyleBean.RecordsBean current;
    private static List<ChargePileStyleBean.RecordsBean> cars = new ArrayList<>();

    public static ChargePileStyleDialogFragment newInstance(List<ChargePileStyleBean.RecordsBean> cars) {
        // Replaces the static list for every instance, including ones already created, and the
        // arguments bundle stays empty.
        ChargePileStyleDialogFragment.cars = cars;
        ChargePileStyleDialogFragment fragment = new ChargePileStyleDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ChargePileStyleDialogFragment() {
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Styles the dialog window while the view is created: transparent background, bottom
        // gravity, full width, content height and the bottom slide animation style.
        Window window = getDialog().getWindow();
        View view = inflater.inflate(R.layout.popup_select_charge_pile_style, (ViewGroup) window.findViewById(android.R.id.content), false);
          // Colour 0 is fully transparent, so only the inflated layout's own background is
          // visible.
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
        RecyclerView cars = view.findViewById(R.id.cars);
        cars.setNestedScrollingEnabled(false);
        // The adapter is kept in a field because initActions registers its item listener, so
        // initViews must run before initActions.
        cars.setAdapter(adapter = new ChargePileStyleSwitchAdapter(getContext(), this.cars));

        actionConfirm = view.findViewById(R.id.iv_finish);
        iv_cancel = view.findViewById(R.id.iv_cancel);
    }


    private void initActions() {
        actionConfirm.setOnClickListener(view -> {
            // Nothing happens until show or a row tap has set current, and this listener does not
            // dismiss the dialog itself.
            if (onConfirmAction != null && current != null)
                onConfirmAction.onConfirm(current);
        });
        iv_cancel.setOnClickListener(view -> {
            dismiss();
        });
        adapter.setOnItemClickListener((v, position, car) -> {
            // Clearing every flag first keeps the selection single, because only the tapped record
            // ends up checked.
            for (ChargePileStyleBean.RecordsBean temp : this.cars) {
                temp.setChecked(false);
            }
            car.setChecked(true);
            current = car;
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Starts at 0 for each new instance, so its first show call always passes the throttle.
     */
    private long lastLaunchTimestamp;

    public interface OnConfirmAction {
        void onConfirm(ChargePileStyleBean.RecordsBean car);
    }

    public void setOnConfirmAction(OnConfirmAction onConfirmAction) {
        this.onConfirmAction = onConfirmAction;
    }

    public void show(FragmentManager fragmentManager, String tag, ChargePileStyleBean.RecordsBean current) {
        try {
            long temp = System.currentTimeMillis();
            // ignore repeated show requests within 500 ms
            if (temp - lastLaunchTimestamp <= 500)
                return;
            // Removal happens after the throttle check, so a dropped call leaves this fragment
            // in place.
            fragmentManager.beginTransaction().remove(this).commit();
            lastLaunchTimestamp = temp;
            this.current = current;
            // Matching uses equals. If current is null or not in the list, every record is
            // unchecked; if current equals the second of three records, only that one is checked.
            for (ChargePileStyleBean.RecordsBean car : this.cars) {
                car.setChecked(car.equals(current));
            }
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
