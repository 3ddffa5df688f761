/*
 * Drives the remote vehicle diagnosis screen for two modes chosen by the "isFull" extra: a quick
 * check on one of the user's cars, or a full diagnosis of a vehicle looked up by an entered VIN or
 * plate. For the quick path, a button calls the presenter and onDiagnoseQuickFinish shows a
 * summary dialog. For the full path, the input dialog triggers getCarInfo, onCarInfoReach sends an
 * "sse_control" broadcast with the VIN and asks for diagnoseFull after a delay, and per-ECU
 * progress then arrives as "sse_resp" broadcasts. Those broadcasts are merged into
 * diagnosisHistoryCache and the process list until the remaining ECU count reaches zero, which
 * opens the result screen. A scan animation runs while either diagnosis is pending.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.CarSwitchDialogFragment;
import com.syromex.tianmei.ui.main.car.CarsFragment;
import com.syromex.tianmei.ui.main.car.entity.AuthCar;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.EcuListStringBean;
import com.syromex.tianmei.ui.main.car.entity.ReadDtcBean;
import com.syromex.tianmei.ui.main.car.entity.VehicleOnlineBean;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.DiagnosisProcessAdapter;
import com.syromex.tianmei.ui.main.service.act.diagnosis.contract.RemoteDiagnosisContract;
import com.syromex.tianmei.ui.main.service.act.diagnosis.dialog.DiagnosisResultDialogFragment;
import com.syromex.tianmei.ui.main.service.act.diagnosis.dialog.SingleInputDialogFragment;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DiagnosisHistory;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DiagnosisProcess;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.QuickDiagnosisResult;
import com.syromex.tianmei.ui.main.service.act.diagnosis.presenter.RemoteDiagnosisPresenter;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RemoteDiagnosisActivity extends BaseActivity<RemoteDiagnosisContract.Presenter> implements RemoteDiagnosisContract.View {
    Toolbar toolbar;
    View actionErrorHistory;
    View topParent;
    TextView textCarName;
    TextView textCarCode;
    View buttonDiagnoseFull;
    View buttonDiagnoseQuick;
    View bottomParent;
    // 扫描盖板
    View scanCover;
    // 浏览历史
    View buttonHistory;
    // 过程列表
    RecyclerView processesListView;
    /**
     * Renders the processes list; the receiver appends to processes and then calls
     * notifyDataSetChanged on this adapter.
     */
    private DiagnosisProcessAdapter processAdapter;
    View processParent;
    // 被诊断车辆信息
    private Car car;
    // 快速诊断结果对话框
    private DiagnosisResultDialogFragment diagnosisResultDialog;
    // 输入车辆vin码等对话框
    private SingleInputDialogFragment singleInputDialogFragment;
    /**
     * VIN of the vehicle under full diagnosis, taken from the input dialog and overwritten by the
     * looked-up car's VIN; injectCar clears it, so the history button asks for input again.
     */
    private String vinFull;
    /**
     * Plate, model type and odometer are captured in onCarInfoReach and only copied onto the
     * finished diagnosis record when the last ECU result arrives.
     */
    private String carPlate;
    private String carMode;
    private String currentOdometer;
    private ObjectAnimator animatorScan;
    private CarSwitchDialogFragment carSwitchDialog;
    /**
     * Set once in initParam from the intent; it decides the title, which controls are shown and
     * that the VIN dialog opens on entry.
     */
    private boolean isFull;
    // 是否为车主
    private boolean isCarMaster;
    // 是否需要售后权限
    private boolean isAfterSalesService;
    // ecu进度
    private List<DiagnosisProcess> processes = new ArrayList<>();
    /**
     * Created on the main thread, so posted tasks run there; onDestroy clears all of its pending
     * tasks, including the delayed diagnoseFull call and the delayed result-screen launch.
     */
    private Handler mHandler = new Handler();
    // 诊断结果缓存
    private DiagnosisHistory diagnosisHistoryCache;
    // 诊断完成时间
    private String time;
    // 诊断完成时间格式
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays visible until onCarsReach dismisses it.
        loadingDialog.show();
        mPresenter.getCars();
        // On API 33 and later the receiver is registered as not exported, so only broadcasts sent
        // within this app reach it; unregisterReceiver in onDestroy pairs with this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("sse_resp"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("sse_resp"));
        }
    }

    @Override
    protected void initParam() {
        super.initParam();
        // Full mode forces the non-owner, after-sales permission set and ignores the other two
        // extras; otherwise a missing isCarMaster defaults to true and a missing
        // isAfterSalesService to false.
        isFull = getIntent().getBooleanExtra("isFull", false);
        if (isFull) {
            this.isCarMaster = false;
            this.isAfterSalesService = true;
        } else {
            Intent intent = getIntent();
            this.isCarMaster = intent.getBooleanExtra("isCarMaster", true);
            this.isAfterSalesService = intent.getBooleanExtra("isAfterSalesService", false);
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = findViewById(R.id.toolbar);
        actionErrorHistory = findViewById(R.id.action_error_history);
        topParent = findViewById(R.id.top_parent);
        textCarName = findViewById(R.id.car_name);
        textCarCode = findViewById(R.id.car_code);
        buttonDiagnoseFull = findViewById(R.id.button_diagnose_full);
        buttonDiagnoseQuick = findViewById(R.id.button_diagnose_quick);
        scanCover = findViewById(R.id.scan_cover);
        bottomParent = findViewById(R.id.bottom_parent);
        processParent = findViewById(R.id.process_parent);
        buttonHistory = findViewById(R.id.button_history);
        processesListView = findViewById(R.id.processes);
        if (isFull) {
            toolbar.setTitle("全面诊断");
        }
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setTips("");
        diagnosisResultDialog = DiagnosisResultDialogFragment.newInstance();
        singleInputDialogFragment = SingleInputDialogFragment.newInstance();
        // Full mode hides the owner-only parts and opens the VIN input straight away, with vinFull
        // (still unset at this point) as the holder.
        if (isFull) {
            actionErrorHistory.setVisibility(View.GONE);
            topParent.setVisibility(View.INVISIBLE);
            buttonDiagnoseQuick.setVisibility(View.GONE);
            // 进入页面时就要求用户输入vin码/车牌号
            SingleInputDialogFragment.Data data = new SingleInputDialogFragment.Data();
            data.setHolder(vinFull);
            singleInputDialogFragment.show(getSupportFragmentManager(), "full", data);
        } else {
            // Outside full mode, owner status controls the car header, error history and quick
            // button, and after-sales permission controls the history and full-diagnosis buttons.
            actionErrorHistory.setVisibility(isCarMaster ? View.VISIBLE : View.INVISIBLE);
            topParent.setVisibility(isCarMaster ? View.VISIBLE : View.INVISIBLE);
            buttonHistory.setVisibility(isAfterSalesService ? View.VISIBLE : View.GONE);
            buttonDiagnoseQuick.setVisibility(isCarMaster ? View.VISIBLE : View.GONE);
            buttonDiagnoseFull.setVisibility(isAfterSalesService ? View.VISIBLE : View.GONE);
        }
        processAdapter = new DiagnosisProcessAdapter(mContext, processes);
        processesListView.setAdapter(processAdapter);
    }

    @Override
    protected void initAction() {
        super.initAction();
        toolbar.setActionBackListener(v -> onBackPressed());
        actionErrorHistory.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MalfunctionsActivity.class);
            if (car != null) {
                intent.putExtra("car", car);
            }
            startActivity(intent);
        });
        buttonHistory.setOnClickListener(v -> {
            // With no VIN yet, the input dialog is opened with flag 1 so that its positive action
            // goes to the history screen instead of starting a diagnosis.
            if (TextUtils.isEmpty(vinFull)) {
                showToast("请先输入vin码/车牌号");
                SingleInputDialogFragment.Data data = new SingleInputDialogFragment.Data();
                data.setHolder(vinFull);
                data.setFlag(1);
                singleInputDialogFragment.show(getSupportFragmentManager(), "full", data);
            } else {
                startActivity(new Intent(mContext, DiagnosisHistoryActivity.class).putExtra("vin", vinFull));
            }
        });
        diagnosisResultDialog.setNegativeAction((fragment, v, data) -> fragment.dismiss());
        diagnosisResultDialog.setPositiveAction((fragment, v, data) -> {
            // Details open only for an abnormal result with a known car; extra is the ArrayList of
            // QuickDiagnosisResult set in onDiagnoseQuickFinish, and time is the finish time
            // recorded there.
            if (car != null && !data.isOk()) {
                Object extra = data.getExtra();
                if (extra instanceof ArrayList) {
                    startActivity(new Intent(mContext, DiagnosisDetailActivity.class)
                            .putExtra("items", ((ArrayList) extra))
                            .putExtra("time", time)
                            .putExtra("vin", car.getVin()));
                }
            }
            fragment.dismiss();
        });
        topParent.setOnClickListener(v -> {
            // The car switch dialog is built lazily once, and its confirm action swaps the current
            // car through injectCar.
            if (carSwitchDialog == null) {
                carSwitchDialog = CarSwitchDialogFragment.newInstance();
                carSwitchDialog.setOnConfirmAction(c -> {
                    injectCar(c);
                    carSwitchDialog.dismiss();
                });
            }
            // Nothing opens before a car is loaded, or after onCarInfoReach has cleared car in
            // full mode.
            if (car != null) {
                carSwitchDialog.show(getSupportFragmentManager(), "carSwitch", car);
            }
        });
        singleInputDialogFragment.setNegativeAction((fragment, v, data, vin) -> singleInputDialogFragment.dismiss());
        singleInputDialogFragment.setPositiveAction((fragment, v, data, vin) -> {
            fragment.dismiss();
            this.vinFull = vin;
            // Flag 1 comes only from the history button; any other flag starts a full diagnosis by
            // looking up the car, hiding the bottom buttons and starting the scan animation until
            // onCarInfoReach or a failure callback runs.
            if (data.getFlag() == 1) {
                startActivity(new Intent(mContext, DiagnosisHistoryActivity.class).putExtra("vin", vinFull));
            } else {
                mPresenter.getCarInfo(vinFull);
                bottomParent.setVisibility(View.GONE);
                launchScanAnim();
            }
        });
        buttonDiagnoseFull.setOnClickListener(v -> {
            SingleInputDialogFragment.Data data = new SingleInputDialogFragment.Data();
            data.setHolder(vinFull);
            singleInputDialogFragment.show(getSupportFragmentManager(), "full", data);
        });
        buttonDiagnoseQuick.setOnClickListener(v -> {
            // Quick diagnosis needs a selected car; onDiagnoseQuickFinish dismisses the loading
            // dialog and stops the animation.
            if (car != null) {
                loadingDialog.show();
                mPresenter.diagnoseQuick(car.getVin());
                launchScanAnim();
            } else {
                showToast("请先选择车辆");
            }
        });
    }

    private void launchScanAnim() {
        // The animator is built only on the first call, from the cover's size at that moment, and
        // loops every 3000 ms with no end; later calls reuse it and restart it.
        if (animatorScan == null) {
            int widthScanCover = scanCover.getWidth();
            int heightScanCover = scanCover.getHeight();
            scanCover.setTranslationY(-heightScanCover);
            animatorScan = ObjectAnimator.ofFloat(scanCover, "translationY", -heightScanCover, widthScanCover);
            animatorScan.setDuration(3000);
            animatorScan.setRepeatCount(ObjectAnimator.INFINITE);
            animatorScan.start();
        }
        scanCover.setVisibility(View.VISIBLE);
        animatorScan.start();
    }

    private void shutScanAnim() {
        if (animatorScan != null) {
            // cancel keeps the animator so that launchScanAnim can start it again.
            animatorScan.cancel();
        }
        scanCover.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected RemoteDiagnosisContract.Presenter getPresenter() {
        return new RemoteDiagnosisPresenter(this);
    }

    @Override
    public void onAuthCarsReach(boolean success, ApiMessage<List<AuthCar>> message) {
    }

    @Override
    public void onCarsReach(boolean success, ApiMessage<List<Car>> message) {
        // Ends the loading started in onCreate; on success the first car in the list becomes the
        // diagnosed car, and an empty list leaves car null so the quick button only shows a toast.
        loadingDialog.dismiss();
        if (success) {
            List<Car> cars = message.getResult();
            CarsFragment.refreshCars(cars);
            if (cars.isEmpty()) {
                showFailT(getString(R.string.refresh_text_empty_complex));
                textCarName.setText("当前没有车辆");
                textCarCode.setVisibility(View.GONE);
            } else {
                injectCar(cars.get(0));
            }
        } else {
            showFailT(message.getMessage());
        }
    }

    @Override
    public void onClearDtcReach(boolean success, ApiMessage message) {
    }

    /**
     * Only failure is handled here, by restoring the buttons; on success the scan keeps running
     * and progress comes through the broadcast receiver.
     */
    @Override
    public void onDiagnoseFullFinish(boolean success, ApiMessage<Object> message) {
        loadingDialog.dismiss();
        if (!success) {
            shutScanAnim();
            showFailT(message.getMessage());
            bottomParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDiagnoseQuickFinish(boolean success, ApiMessage<ArrayList<QuickDiagnosisResult>> message) {
        loadingDialog.dismiss();
        shutScanAnim();
        // The finish time is recorded whether or not the call succeeded, and it is passed to the
        // detail screen from the dialog.
        time = format.format(new Date());
        if (success) {
            ArrayList<QuickDiagnosisResult> diagnosisResults = message.getResult();
            int warnCount = 0;
            // Any status other than "0" counts as a warning; for statuses "0", "1", "2" warnCount
            // is 2, the result reads abnormal, and the detail says there are 2 warnings.
            for (QuickDiagnosisResult result : diagnosisResults) {
                if (!"0".equals(result.getStatus())) {
                    ++warnCount;
                }
            }
            boolean normal = warnCount <= 0;
            StringBuilder sb = new StringBuilder();
            DiagnosisResultDialogFragment.Data data = new DiagnosisResultDialogFragment.Data();
            // The result and detail texts contain HTML font tags for the dialog to colour, cyan
            // for normal and red for abnormal.
            data.setResult(sb.append("诊断结果：").append(normal ? "<font color='#00B8D1'>正常" : "<font color='#FF0000'>异常").append("</font>").toString());
            sb = new StringBuilder();
            data.setDetail(normal ? "您的车辆保持的很棒哦~" : sb.append("您的车辆共有<font color='#FF0000'>").append(warnCount).append("</font>项异常告警").toString());
            data.setOk(normal);
            data.setExtra(diagnosisResults);
            diagnosisResultDialog.show(getSupportFragmentManager(), "quick", data);
        } else {
            showFailT(message.getMessage());
        }
    }

    @Override
    public void onEcuInfoReach(boolean success, ApiMessage<EcuListStringBean> message) {
    }

    @Override
    public void onReadDtcReach(boolean success, ApiMessage<ReadDtcBean> message) {
    }

    @Override
    public void onCarInfoReach(boolean success, ApiMessage<Car> message) {
        if (success) {
            // Clearing car makes the quick-result details, the error history and the car switcher
            // act as if no owned car is selected while the looked-up vehicle is shown.
            this.car = null;
            Car car = message.getResult();
            this.vinFull = car.getVin();
            this.carPlate = car.getPlate();
            this.carMode = car.getType();
            this.currentOdometer = car.getIcmTotalOdometer();
            textCarName.setText(Utils.checkString(car.getName()));
            textCarCode.setText(Utils.checkString(car.getCode()));
            topParent.setVisibility(View.VISIBLE);
            // The broadcast is limited to this app's package and carries the VIN of the vehicle
            // about to be diagnosed.
            mContext.sendBroadcast(new Intent("sse_control").setPackage(mContext.getPackageName()).putExtra("vin", vinFull));
            // 延迟后再发起全面诊断
            mHandler.postDelayed(() -> {
                mPresenter.diagnoseFull(vinFull);
            },4000);
        } else {
            // A failed lookup ends the flow started by the input dialog: loading and scan stop and
            // the bottom buttons return.
            loadingDialog.dismiss();
            bottomParent.setVisibility(View.VISIBLE);
            shutScanAnim();
            showFailT(message.getMessage());
        }
    }

    @Override
    public void onRefreshCarsReach(boolean success, ApiMessage<List<Car>> message) {
    }

    @Override
    public void onUnbindCarComplete(boolean success, ApiMessage<Object> message) {
    }

    @Override
    public void onVehicleOnlineReach(boolean success, ApiMessage<VehicleOnlineBean> message) {
    }

    @Override
    public void onVersionChecked(boolean success, ApiMessage<VersionCheckBean> message) {
    }

    @Override
    public void onWakeCarReach(boolean success, ApiMessage message) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_diagnosis;
    }

    @Override
    public void completeRefresh() {

    }

    /**
     * 接收到诊断结果监听对象
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only messages typed REMOTE_DIAGNOSE_RESULT with a "result" object that carries
            // "remainEcuCount" are processed; all others are ignored.
            String type = intent.getStringExtra("type");
            if ("REMOTE_DIAGNOSE_RESULT".equals(type)) {
                String json = intent.getStringExtra("json");
                JsonObject object = Utils.GSON.fromJson(json, JsonObject.class);
                JsonObject result = object.getAsJsonObject("result");
                if (result != null) {
                    JsonElement remainEcuCountEle = result.get("remainEcuCount");
                    if (remainEcuCountEle != null) {

                        // The number of ECUs still to report; a value of zero or less marks this
                        // message as the last one.
                        int remainEcuCount = remainEcuCountEle.getAsInt();
                        DiagnosisHistory history = Utils.GSON.fromJson(result, DiagnosisHistory.class);
                        List<DiagnosisHistory.Info> infos = history.getDiagnoseResultList();
                        if (infos != null) {
                            for (DiagnosisHistory.Info info : infos) {
                                // 将此info的dtcInfoParams转存到dtcList中
                                info.setDtcList(info.getDtcInfoParams());
                            }
                        }
                        // The per-ECU list is stored on the parsed record too, so that a first
                        // message stored as the cache already carries its list.
                        history.setDiagnoseInfo4TianmeiList(infos);
                        // 需要拼接List，最终完善整个被诊断车辆的列表Info
                        if (diagnosisHistoryCache == null) {
                            diagnosisHistoryCache = history;
                        } else {
                            List<DiagnosisHistory.Info> myList = diagnosisHistoryCache.getDiagnoseInfo4TianmeiList();
                            if (myList == null) {
                                myList = new ArrayList<>();
                            }
                            if (infos != null && !infos.isEmpty()) {
                                myList.addAll(infos);
                            }
                            diagnosisHistoryCache.setDiagnoseInfo4TianmeiList(myList);
                        }

                        // 以ecuName记录已诊断的模块
                        if (infos != null && !infos.isEmpty()) {
                            // Only the first info's ecuName is used, so each message adds at most
                            // one progress row, and a blank name adds none.
                            String name = infos.get(0).getEcuName();
                            if (!TextUtils.isEmpty(name)) {
                                processes.add(new DiagnosisProcess(name));
                            }
                        }
                        // The view update is posted to the main thread after the list change,
                        // showing the progress panel and scrolling to the newest row.
                        mHandler.post(() -> {
                            if (processParent.getVisibility() != View.VISIBLE) {
                                processParent.setVisibility(View.VISIBLE);
                            }
                            processAdapter.notifyDataSetChanged();
                            int lastPosition = processes.size() - 1;
                            if (lastPosition >= 0) {
                                processesListView.smoothScrollToPosition(lastPosition);
                            }
                        });
                        if (remainEcuCount <= 0 && diagnosisHistoryCache != null) {

                            // Sums dtcCount over every cached info, skipping null infos and null
                            // counts; for counts 2, null and 3 the total is 5, so result becomes
                            // 1, and a total of 0 gives 0.
                            int allDtcCount = 0;
                            List<DiagnosisHistory.Info> diagnoseInfos = diagnosisHistoryCache.getDiagnoseInfo4TianmeiList();
                            if (diagnoseInfos != null && !diagnoseInfos.isEmpty()) {
                                for (DiagnosisHistory.Info info : diagnoseInfos) {
                                    if (info != null) {
                                        Integer dtcCount = info.getDtcCount();
                                        if (dtcCount != null) {
                                            allDtcCount += dtcCount;
                                        }
                                    }
                                }
                            }

                            diagnosisHistoryCache.setResult(allDtcCount > 0 ? 1 : 0);
                            // Adds the vehicle details captured in onCarInfoReach to the finished
                            // record.
                            diagnosisHistoryCache.setPlate(carPlate);
                            diagnosisHistoryCache.setMode(carMode);
                            diagnosisHistoryCache.setIcmTotalOdometer(currentOdometer);

                            // 启动结果页后销毁此Activity
                            mHandler.postDelayed(() -> {
                                shutScanAnim();
                                startActivity(new Intent(mContext, DiagnosisResultActivity.class)
                                        .putExtra("item", diagnosisHistoryCache));
                                finish();
                            }, 2000);
                        }
                    }
                }
            }
        }
    };

    private void injectCar(Car car) {
        // Uses reference comparison, so passing the same Car object again changes nothing and
        // sends no broadcast, while a different object for the same vehicle still resets vinFull
        // and resends.
        if (this.car != car) {
            this.car = car;
            this.vinFull = null;
            textCarName.setText(Utils.checkString(car.getName()));
            textCarCode.setText(Utils.checkString(car.getCode()));
            textCarCode.setVisibility(View.VISIBLE);
            // Same package-limited "sse_control" broadcast as in onCarInfoReach, here carrying the
            // newly selected car's VIN.
            sendBroadcast(new Intent("sse_control").setPackage(getPackageName()).putExtra("vin", car.getVin()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending task on mHandler, both the delayed diagnoseFull and the
        // result-screen launch, before the receiver is unregistered.
        mHandler.removeCallbacksAndMessages(null);
        if (animatorScan != null) {
            animatorScan.cancel();
        }
        unregisterReceiver(receiver);
    }
}
