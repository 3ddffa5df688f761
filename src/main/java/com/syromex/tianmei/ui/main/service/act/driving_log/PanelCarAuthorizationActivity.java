/*
 * Lets the signed-in user pick one of their cars and bind it to a panel or a smart device,
 * depending on whether the launching intent carries a type. onCreate reads the extras and asks
 * BindVehiclePresenter for the car list. onCarsReach converts the answer into Car objects and
 * opens a full-screen CarSwitchDialogPanel, whose confirm action sends the bind request for the
 * chosen mode. A panel bind shows a toast and closes the screen at once. A smart-device bind first
 * shows a hint dialog whose button closes both dialogs and the screen.
 */
package com.syromex.tianmei.ui.main.service.act.driving_log;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.HintDialogFragment;
import com.syromex.tianmei.ui.main.car.CarSwitchDialogPanel;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.CarBody;
import com.syromex.tianmei.ui.main.car.entity.PanelCar;
import com.syromex.tianmei.ui.main.service.act.driving_log.body.DrivingLogBody;
import com.syromex.tianmei.utils.SpManager;

import java.util.ArrayList;
import java.util.List;

public class PanelCarAuthorizationActivity extends BaseActivity<BindVehicleContract.Presenter> implements BindVehicleContract.View {

    private CarSwitchDialogPanel carSwitchDialog;
    private int currentPage = 1;

    private Car currentCar;
    private HintDialogFragment commonDialogFragment;
    private String code;
    private String deviceId;
    private String type;

    private String vin;
    private DrivingLogBody body;
    /**
     * A public reference to this activity, set in onCreate and passed to the car dialog.
     */
    public PanelCarAuthorizationActivity panelCarAuthorizationActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_panel_car_auth;
    }

    @Override
    protected void initUi() {
        super.initUi();
        commonDialogFragment = HintDialogFragment.newInstance();
        commonDialogFragment.setPositiveText("我知道了");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In panel mode, code is the panel id; in smart-device mode, deviceId and type identify
        // the device.
        code = getIntent().getStringExtra("code");
        deviceId = getIntent().getStringExtra("deviceId");
        type = getIntent().getStringExtra("type");
        // A null or empty type selects panel mode, and the same test in the confirm action picks
        // the matching bind call. This code runs after super.onCreate, which must already have set
        // mPresenter.
        if (type == null || type.equals("")) {
            CarBody carBody = new CarBody();
            carBody.setPanelId(code);
            mPresenter.getCars(carBody);
            panelCarAuthorizationActivity = this;

        } else {
            CarBody carBody = new CarBody();
            carBody.setPanelId(deviceId);
            carBody.setType(type);
            mPresenter.getCars(carBody);
            panelCarAuthorizationActivity = this;
        }
    }


    @Override
    protected BindVehicleContract.Presenter getPresenter() {
        return new BindVehiclePresenter(this);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void initAction() {
        super.initAction();
        // Relies on commonDialogFragment, created in initUi. Acknowledging the smart-device
        // success hint closes the hint, the car dialog and the activity.
        commonDialogFragment.setOnPositiveListener(data -> {
            commonDialogFragment.dismiss();
            carSwitchDialog.dismiss();
            finish();
        });
    }

    @Override
    public void onBindVehicleSuccess(ApiMessage message) {
        Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
        // carSwitchDialog is set in onCarsReach, which runs before any bind can be confirmed.
        carSwitchDialog.dismiss();
        finish();
    }

    @Override
    public void onBindVehicleFail(ApiMessage message) {

    }

    @Override
    public void onCarsReach(boolean isSuccess, ApiMessage<PanelCar> httpMessage) {
        if (isSuccess) {
            PanelCar panelCar = httpMessage.getResult();
            // A failed fetch or a null result does nothing, so no dialog appears.
            if (panelCar != null) {
                List<PanelCar.ListBean> list = panelCar.getList();
                String ownerId1 = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
                ArrayList<Car> carList = new ArrayList<>();
                // Each list entry becomes a new Car owned by the stored login id. Plate, vin,
                // vehicle color and bind status are copied only when non-null, so missing values
                // keep the Car's defaults.
                for (int i = 0; i < list.size(); i++) {
                    Car car = new Car();
                    car.setOwnerId(ownerId1);
                    if (list.get(i).getPlate() != null) {
                        car.setPlate(list.get(i).getPlate());
                    }
                    if (list.get(i).getVin() != null) {
                        car.setVin(list.get(i).getVin());
                    }
                    if (list.get(i).getVehicleColor() != null) {
                        car.setVehicleColor(list.get(i).getVehicleColor());
                    }
                    if (list.get(i).getBindStatus() != null) {
                        car.setBindStatus(list.get(i).getBindStatus());
                    }
                    carList.add(car);
                }
                carSwitchDialog = new CarSwitchDialogPanel(this, carList, panelCarAuthorizationActivity);
                // The dialog is left-aligned, sized to match the parent, uses the application
                // panel window type and sets the fullscreen flag. It is shown and given its
                // confirm action only when it has a window.
                Window window = carSwitchDialog.getWindow();
                if (window != null) {
                    //进行窗体的相关设置
                    window.setGravity(Gravity.START); //设置窗口靠左显示
                    WindowManager.LayoutParams params = window.getAttributes();
                    //调整params的属性即可设置整个对话框显示效果
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    carSwitchDialog.show();
                    carSwitchDialog.setOnConfirmAction(car -> {
                        // The dialog's adapter is refreshed before the bind request is sent.
                        carSwitchDialog.adapter.notifyDataSetChanged();
                        if (type == null || type.equals("")) {

                            bindCarToPanel(car);
                        } else {
                            bindCarToSmartDevice(car);
                        }

                    });
                }
            }
        }

    }

    @Override
    public void onBindSmartDeviceSuccess(ApiMessage message) {
        HintDialogFragment.Data data = new HintDialogFragment.Data();
        data.setContent("您的电视可以支持语音查询车辆状态啦！您可以说“小维小维，车在哪儿”、“车窗关了吗”");
        data.setTitle("绑定成功");
        // Shows the success hint; finishing the screen waits for its positive button, handled in
        // initAction.
        commonDialogFragment.show(getSupportFragmentManager(), "binddevices", data);
    }

    @Override
    public void onBindSmartDeviceFail(ApiMessage message) {

    }

    @Override
    public void onDeletePanelBind(boolean isSuccess, ApiMessage message) {

    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {

    }

    private void refresh() {
    }

    private void loadMoreData() {
    }

    private void bindCarToPanel(Car car) {
        if (car != null) {
            // A null car sends nothing. The phone falls back to an empty string when none is
            // stored. The master id is the owner id set in onCarsReach, which is the login id.
            String loginPhone = SpManager.getInstance().getString("LOGIN_PHONE", "");
            CarBody body = new CarBody();
            body.setPanelId(code);
            body.setMasterPhone(loginPhone);
            body.setMasterId(car.getOwnerId());
            body.setVin(car.getVin());
            mPresenter.bindVehicle(body);
        }
    }

    private void bindCarToSmartDevice(Car car) {
        if (car != null) {
            String loginPhone = SpManager.getInstance().getString("LOGIN_PHONE", "");
            CarBody body = new CarBody();
            // Uses the same fields as bindCarToPanel, except that the device id and the type
            // replace the panel code.
            body.setPanelId(deviceId);
            body.setType(type);
            body.setMasterPhone(loginPhone);
            body.setMasterId(car.getOwnerId());
            body.setVin(car.getVin());
            mPresenter.bindSmartDevice(body);
        }
    }

    private void configRvMenu() {
    }
}
