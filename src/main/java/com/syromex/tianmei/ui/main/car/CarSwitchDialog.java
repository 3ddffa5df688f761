/*
 * Shows the cars of CarsFragment.CAR_LIST in a RecyclerView and lets the user switch to one.
 * Tapping a car needs a network connection, checks only that car, stores it as current and passes
 * it straight to the confirm callback. The same list instance is shared with the adapter, so it is
 * cleared and refilled in place and then redrawn with notifyDataSetChanged. setOnConfirmAction
 * must be called before the user taps a car.
 */
package com.syromex.tianmei.ui.main.car;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.adapter.CarSwitchAdapter;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.utils.T;

import java.util.ArrayList;
import java.util.List;

public class CarSwitchDialog extends Dialog {

    private Context mContext;

    /**
     * Handed to the adapter in initView, so it must never be reassigned, only changed in place.
     */
    private List<Car> cars = new ArrayList<>();
    private com.syromex.tianmei.ui.main.car.CarSwitchDialogFragment.OnConfirmAction onConfirmAction;

    private CarSwitchAdapter adapter;
    private Car current;

    private ImageView close;

    public CarSwitchDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    protected CarSwitchDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        initView();
    }


    public CarSwitchDialog(Context context) {
        this(context, R.style.dialog_theme);
    }

    public CarSwitchDialog(Context context, List<Car> cars) {
        this(context, R.style.dialog_theme);
        this.cars.clear();
        this.cars.addAll(cars);
        // initView has already filled the list from CAR_LIST, so the caller's cars replace those
        // entries.
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        setContentView(R.layout.dialog_switch_car);
        setCanceledOnTouchOutside(false);
        cars.clear();
        // addAll copies references, so setChecked below also changes the Car objects held in
        // CAR_LIST.
        cars.addAll(CarsFragment.CAR_LIST);
        RecyclerView view = (RecyclerView) findViewById(R.id.cars);
        // This later call wins over the earlier false, so a touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        view.setAdapter(adapter = new CarSwitchAdapter(mContext, cars));

        close = (ImageView) findViewById(R.id.car_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        if (onConfirmAction != null && current != null) {
            onConfirmAction.onConfirm(current);
        }
        adapter.setOnItemClickListener((view1, pos, item) -> {
            if (!com.syromex.tianmei.utils.NetUtil.isNetworkConnected(mContext)) {
                T.showShort("网络异常");
                return;
            }
            // Clearing every flag first leaves exactly one car checked after a tap.
            for (Car car : cars) {
                car.setChecked(false);
            }
            item.setChecked(true);
            this.current = item;
            onConfirmAction.onConfirm(item);
            adapter.notifyDataSetChanged();
        });
    }

    public void setOnConfirmAction(com.syromex.tianmei.ui.main.car.CarSwitchDialogFragment.OnConfirmAction onConfirmAction) {
        this.onConfirmAction = onConfirmAction;
    }

    /**
     * Only refreshes the list and selection, and does not display the dialog itself.
     */
    public void show(Car current) {
        this.current = current;
        cars.clear();
        cars.addAll(CarsFragment.CAR_LIST);
        for(Car car:cars){
            //比较bean是否相等
            car.setChecked(car.equals(current));
        }
        adapter.notifyDataSetChanged();
    }


    public interface OnConfirmAction {

        void onConfirm(Car car);
    }
}
