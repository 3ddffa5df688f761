/*
 * A bottom sheet that lists the cars of CarsFragment.CAR_LIST. Tapping a car only marks it as the
 * selection. The confirm button passes that selection to the callback. show(FragmentManager,
 * String, Car) ignores repeat calls that come within 500 ms. Otherwise it removes this instance
 * from the manager, checks the car equal to the given one, then shows the sheet. Any exception
 * during showing is caught and printed.
 */
package com.syromex.tianmei.ui.main.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.adapter.CarSwitchAdapter;
import com.syromex.tianmei.ui.main.car.entity.Car;

import java.util.ArrayList;
import java.util.List;

public class CarSwitchDialogFragment extends BottomSheetDialogFragment {

    private List<Car> cars = new ArrayList<>();
    private OnConfirmAction onConfirmAction;

    private CarSwitchAdapter adapter;
    private Car current;

    private View actionConfirm;

    /**
     * Time of the last accepted show in milliseconds. It starts at 0, so the first call always
     * passes the 500 ms check.
     */
    private long lastLaunchTimestamp;

    /**
     * Attaches an empty Bundle as arguments, which nothing in this class reads.
     */
    public static CarSwitchDialogFragment newInstance() {
        CarSwitchDialogFragment fragment = new CarSwitchDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_car_switch, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cars);
        // Keeps the list from passing nested scroll events up to the bottom sheet.
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter shares the cars list that show() fills, so selection flags set there appear
        // when the views are built.
        recyclerView.setAdapter(adapter = new CarSwitchAdapter(getContext(), cars));

        actionConfirm = view.findViewById(R.id.action_confirm);
    }

    private void initActions() {
        actionConfirm.setOnClickListener(v -> {

            // With no callback or no car chosen yet, tapping confirm does nothing.
            if (onConfirmAction != null && current != null) {
                onConfirmAction.onConfirm(current);
            }
        });
        // Only moves the check mark. The callback waits for the confirm button.
        adapter.setOnItemClickListener((view, pos, item) -> {
            for (Car car : cars) {
                car.setChecked(false);
            }
            item.setChecked(true);
            this.current = item;
            adapter.notifyDataSetChanged();
        });
    }


    public void setOnConfirmAction(OnConfirmAction onConfirmAction) {
        this.onConfirmAction = onConfirmAction;
    }

    public void show(FragmentManager manager, String tag, Car current) {
        try {
            // 防止重复弹出重复实例
            long currentTimestamp = System.currentTimeMillis();
            // Example: a call at t=1000 ms followed by one at t=1400 ms gives 400 ≤ 500, so the
            // second call returns without showing.
            if (currentTimestamp - lastLaunchTimestamp <= 500) {
                return;
            }
            FragmentTransaction ft = manager.beginTransaction();
            // The earlier add of this instance is removed first.
            ft.remove(this).commit();
            // Updated only after the throttle check passes, so rejected calls do not extend the
            // window.
            lastLaunchTimestamp = currentTimestamp;
            this.current = current;
            cars.clear();
            cars.addAll(CarsFragment.CAR_LIST);
            // equals(null) is false, so a null current leaves every car unchecked.
            for(Car car:cars){
                //比较bean是否相等
                car.setChecked(car.equals(current));
            }
            super.show(manager, tag);
        } catch (Exception e) {
            (e).printStackTrace();
        }
    }


    public interface OnConfirmAction {

        void onConfirm(Car car);
    }
}
