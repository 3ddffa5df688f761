/*
 * A car picker dialog tied to PanelCarAuthorizationActivity. It shows a list supplied by the
 * caller through CarSwitchPanelAdapter. Tapping a car needs a network connection, checks only that
 * car and passes it to the confirm callback. Closing the dialog also finishes the activity. Only
 * the constructor that takes the list and the activity calls initView. The other constructors
 * leave the content view and adapter unset.
 */
package com.syromex.tianmei.ui.main.car;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.adapter.CarSwitchPanelAdapter;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.service.act.driving_log.PanelCarAuthorizationActivity;
import com.syromex.tianmei.utils.T;

import java.util.ArrayList;
import java.util.List;

public class CarSwitchDialogPanel extends Dialog {

    private Context mContext;

    private List<Car> cars = new ArrayList<>();
    /**
     * Called on every accepted tap without a null check, so it must be set before the user picks a
     * car.
     */
    private CarSwitchDialogFragment.OnConfirmAction onConfirmAction;

    public CarSwitchPanelAdapter adapter;
    private ImageView close;

    /**
     * Finished when the close button is tapped.
     */
    private PanelCarAuthorizationActivity panelCarAuthorizationActivity;

    public CarSwitchDialogPanel(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected CarSwitchDialogPanel(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }


    public CarSwitchDialogPanel(Context context) {
        this(context, R.style.dialog_theme);
    }

    public CarSwitchDialogPanel(Context context, List<Car> cars, PanelCarAuthorizationActivity panelCarAuthorizationActivity) {
        this(context, R.style.dialog_theme);
        // The caller's list is kept by reference, not copied. The caller's later changes and the
        // checked flags set here are shared both ways.
        this.cars = cars;
        this.panelCarAuthorizationActivity = panelCarAuthorizationActivity;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_switch_panel_car);
        setCanceledOnTouchOutside(false);
        RecyclerView view = (RecyclerView) findViewById(R.id.cars);
        // This later call wins over the earlier false, so a touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        view.setAdapter(adapter = new CarSwitchPanelAdapter(mContext, cars));

        close = (ImageView) findViewById(R.id.car_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Closing also ends the host activity, so the user leaves that screen, not just
                // the dialog.
                panelCarAuthorizationActivity.finish();
            }
        });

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
            onConfirmAction.onConfirm(item);
            adapter.notifyDataSetChanged();
        });
    }

    public void setOnConfirmAction(CarSwitchDialogFragment.OnConfirmAction onConfirmAction) {
        this.onConfirmAction = onConfirmAction;
    }

    public interface OnConfirmAction {

        void onConfirm(Car car);
    }
}
