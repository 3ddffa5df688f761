/*
 * Drives the diagnosis as a chain of presenter callbacks, each reply starting the next request.
 * vin, vehicle and wakeChecks track the online check, while ecuListBean, current, faults and
 * finished track the reading. finished is the guard that stops later callbacks and reads once the
 * result page has been opened. The shared mainHandler schedules the delayed online rechecks and is
 * cleared both on finishing and on destroy. Errors before the ECU list appears end in fail, which
 * re-enables the start button; errors during reading mark only the current ECU.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.ListEcuDialogFragment;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.entity.AuthCar;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.DiagnosisResultBean;
import com.syromex.tianmei.ui.main.car.entity.DtcInfoListBean;
import com.syromex.tianmei.ui.main.car.entity.EcuListBean;
import com.syromex.tianmei.ui.main.car.entity.EcuListStringBean;
import com.syromex.tianmei.ui.main.car.entity.ReadDtcBean;
import com.syromex.tianmei.ui.main.car.entity.VehicleOnlineBean;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.contract.RemoteDiagnosisContract;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.QuickDiagnosisResult;
import com.syromex.tianmei.ui.main.service.act.diagnosis.presenter.RemoteDiagnosisPresenter;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程诊断（新流程）: the vin or plate typed in is checked online (woken first if asleep), its ECU
 * list is fetched and shown in ListEcuDialogFragment, then the fault codes are read ECU by ECU.
 * When all are read, or the dialog's stop button is pressed, the faults found so far open
 * NewDiagnosisResultActivity. Uses the old screen's RemoteDiagnosisPresenter.
 */
public class NewRemoteDiagnosisActivity extends BaseActivity<RemoteDiagnosisContract.Presenter> implements RemoteDiagnosisContract.View {
    // 唤醒后重新检测在线的次数与间隔
    private static final int MAX_WAKE_CHECKS = 5;
    /**
     * Worked example: the wake reply sets wakeChecks to 1 and queues the first recheck, and each
     * offline answer adds one and queues another. So at most five rechecks run, 3000 ms apart
     * (about 15 s), and an offline answer to the fifth fails the flow.
     */
    private static final long WAKE_CHECK_DELAY = 3000;

    Toolbar toolbar;
    EditText etVin;
    View btnStart;
    TextView tvState;
    private LoadingDialog loadingDialog;
    private ListEcuDialogFragment ecuDialog;

    private String vin;
    private VehicleOnlineBean vehicle;
    /**
     * 0 means no wake has been tried yet; onVehicleOnlineReach uses it to choose between waking
     * the car and rechecking.
     */
    private int wakeChecks;
    // 诊断进度: ecu列表与当前读取的下标
    private EcuListBean ecuListBean;
    /**
     * -1 before the first read; readNext increments before use, so the first ECU read is index 0.
     */
    private int current = -1;
    // 有故障的ecu
    private final List<DtcInfoListBean> faults = new ArrayList<>();
    /**
     * Set once the result page is opened; after that, readNext, onReadDtcReach, onAllError and
     * startToResultActivity all return without acting.
     */
    private boolean finished;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote_diagnosis_new;
    }

    @Override
    protected RemoteDiagnosisContract.Presenter getPresenter() {
        return new RemoteDiagnosisPresenter(this);
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        etVin = (EditText) findViewById(R.id.et_vin);
        btnStart = findViewById(R.id.btn_start_diagnose);
        tvState = (TextView) findViewById(R.id.tv_diagnose_state);
        loadingDialog = new LoadingDialog(mContext);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAction() {
        super.initAction();
        toolbar.setActionBackListener(v -> onBackPressed());
        btnStart.setOnClickListener(v -> {
            String input = etVin.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                showToast("请输入vin码/车牌号");
                return;
            }
            if (isDoubleClick(v)) return;
            vin = input;
            // Clearing vehicle and wakeChecks makes a restart after a failure behave like a first
            // run.
            vehicle = null;
            wakeChecks = 0;
            // Stays disabled until fail re-enables it; a successful run never turns it back on
            // because the activity finishes.
            btnStart.setEnabled(false);
            progress("正在检测车辆是否在线…");
            mPresenter.getVehicleOnline(vin);
        });
    }

    private void progress(String tips) {
        tvState.setText(tips);
        loadingDialog.setTips(tips);
        // Reuses one dialog: later steps only change its text, so it stays up across the online
        // check, the wake and the ECU list request.
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    /**
     * Stops the flow before the ECU list is up and lets the user start again.
     */
    private void fail(String msg) {
        loadingDialog.dismiss();
        btnStart.setEnabled(true);
        tvState.setText(msg);
        showFailT(msg);
    }

    @Override
    public void onVehicleOnlineReach(boolean ok, ApiMessage<VehicleOnlineBean> data) {
        // Example: a failed call that carries a message shows that message; with no message it
        // shows 未查询到车辆.
        if (!ok || data == null || data.getResult() == null) {
            fail(data != null && !TextUtils.isEmpty(data.getMessage()) ? data.getMessage() : "未查询到车辆");
            return;
        }
        vehicle = data.getResult();
        // The server's vin replaces the typed text, which the prompt allows to be a plate number,
        // so the wake, ECU and read requests all use the vin.
        if (!TextUtils.isEmpty(vehicle.getVin())) vin = vehicle.getVin();
        if (vehicle.isOnline()) {
            progress("正在读取ECU列表…");
            mPresenter.getEcuInfo(vin);
        } else if (wakeChecks == 0) {
            // wakeChecks 0 marks the first offline answer, so the wake is sent only once; later
            // offline answers come from rechecks.
            progress("车辆不在线，正在唤醒车辆…");
            mPresenter.getWakeCar(vin);
        } else if (wakeChecks < MAX_WAKE_CHECKS) {
            wakeChecks++;
            // Rechecks are posted on mainHandler so onDestroy and startToResultActivity can cancel
            // them by clearing its queue.
            mainHandler.postDelayed(() -> mPresenter.getVehicleOnline(vin), WAKE_CHECK_DELAY);
        } else {
            fail("车辆唤醒失败，请稍后重试");
        }
    }

    @Override
    public void onWakeCarReach(boolean ok, ApiMessage data) {
        if (!ok) {
            fail(data != null && !TextUtils.isEmpty(data.getMessage()) ? data.getMessage() : "车辆唤醒失败");
            return;
        }
        // Starts the count at 1 so the next offline answer takes the recheck branch instead of
        // waking the car again.
        wakeChecks = 1;
        mainHandler.postDelayed(() -> mPresenter.getVehicleOnline(vin), WAKE_CHECK_DELAY);
    }

    @Override
    public void onEcuInfoReach(boolean ok, ApiMessage<EcuListStringBean> data) {
        List<String> names = ok && data != null && data.getResult() != null ? data.getResult().getEcuList() : null;
        if (names == null || names.isEmpty()) {
            // Three cases: ok with no names gives 未读取到车辆ECU, a failed call with a reply shows that
            // reply's message, and a failed call without a reply gives 读取ECU列表失败.
            fail(ok ? "未读取到车辆ECU" : data != null ? data.getMessage() : "读取ECU列表失败");
            return;
        }
        loadingDialog.dismiss();
        tvState.setText("诊断中…");
        // Each name becomes a QueryResult with no type yet. Later steps set type "1" while that
        // ECU is being read, "0" once it is read and "2" on failure, and the same bean is passed
        // to the dialog.
        List<EcuListBean.QueryResult> list = new ArrayList<>();
        for (String name : names) {
            EcuListBean.QueryResult item = new EcuListBean.QueryResult();
            item.setEcuname(name);
            list.add(item);
        }
        ecuListBean = new EcuListBean();
        ecuListBean.setEcuList(list);
        // Progress is reset before the dialog opens, so a new list starts from the first ECU with
        // no leftover faults.
        faults.clear();
        finished = false;
        current = -1;
        ecuDialog = ListEcuDialogFragment.newInstance(ecuListBean, this);
        ecuDialog.show(getSupportFragmentManager(), "ecuList");
        // Reading starts right after show; refreshEcuDialog skips the redraw until the dialog's
        // view exists.
        readNext();
    }

    /**
     * Reads the next ECU, or opens the result page when none is left.
     */
    private void readNext() {
        if (finished) return;
        current++;
        List<EcuListBean.QueryResult> list = ecuListBean.getEcuList();
        // After the last ECU's reply, current equals the list size, so the result page opens.
        if (current >= list.size()) {
            startToResultActivity();
            return;
        }
        list.get(current).setType("1");
        refreshEcuDialog();
        mPresenter.getReadDtc(vin, list.get(current).getEcuname(), null);
    }

    private void refreshEcuDialog() {
        // The dialog's adapter holds the same list, so only a created view needs a redraw.
        if (ecuDialog != null && ecuDialog.getView() != null) {
            // Clamps the position to 0 so that a call made while current is still -1 passes a
            // valid index.
            ecuDialog.updateMode(ecuListBean, Math.max(current, 0));
        }
    }

    @Override
    public void onReadDtcReach(boolean ok, ApiMessage<ReadDtcBean> data) {
        // Drops replies that arrive after finishing or outside a read, so a stop pressed mid-read
        // cannot add faults or start another read.
        if (finished || ecuListBean == null || current < 0 || current >= ecuListBean.getEcuList().size()) return;
        EcuListBean.QueryResult item = ecuListBean.getEcuList().get(current);
        if (ok && data != null && data.getResult() != null) {
            // ReadDtcBean carries the DtcInfoListBean fields of one ECU.
            DtcInfoListBean ecu = Utils.GSON.fromJson(Utils.GSON.toJson(data.getResult()), DtcInfoListBean.class);
            if (TextUtils.isEmpty(ecu.getEcuName())) ecu.setEcuName(item.getEcuname());
            int count = ecu.getDtcInfoParams() != null ? ecu.getDtcInfoParams().size() : 0;
            try {
                // The count is the larger of the listed codes and the reported dtcCount. For
                // example, 2 listed codes with dtcCount "3" give 3, while a non-numeric dtcCount
                // keeps 2.
                count = Math.max(count, Integer.parseInt(Utils.checkString(ecu.getDtcCount(), "0").trim()));
            } catch (NumberFormatException ignored) {
            }
            ecu.setDtcCount(String.valueOf(count));
            item.setDtcCount(String.valueOf(count));
            item.setType("0");
            // Only ECUs with at least one fault reach the result page; clean ones just get their
            // list entry updated.
            if (count > 0) faults.add(ecu);
        } else {
            // A reply without a result marks this ECU as failed, and the run moves on to the next
            // ECU instead of stopping.
            item.setType("2");
        }
        refreshEcuDialog();
        readNext();
    }

    /**
     * 诊断结束（全部读取完成或用户停止）: opens the result page with the faults read so far.
     */
    public void startToResultActivity() {
        if (finished) return;
        finished = true;
        // Cancels any pending online recheck so it cannot call the presenter after the page has
        // closed.
        mainHandler.removeCallbacksAndMessages(null);
        // isAdded guards against a dialog that is not attached; allowing state loss lets the
        // dismiss go through even after the activity has saved its state.
        if (ecuDialog != null && ecuDialog.isAdded()) ecuDialog.dismissAllowingStateLoss();
        DiagnosisResultBean result = new DiagnosisResultBean();
        result.setVin(vin);
        if (vehicle != null) {
            result.setPlate(vehicle.getPlate());
            result.setVehicleMode(vehicle.getVehicleMode());
        }
        // A copy is passed so the result bean does not share the faults list with this activity.
        result.setDtcInfoListBean(new ArrayList<>(faults));
        Bundle bundle = new Bundle();
        bundle.putSerializable("DiagnosisResultBean", result);
        startActivity(new Intent(mContext, NewDiagnosisResultActivity.class).putExtras(bundle));
        // finish replaces this screen with the result page, so going back does not return to a
        // half-done run.
        finish();
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        super.onAllError(e, serverErrorEntity);
        // A failed read marks that ECU as failed and goes on; earlier steps stop the flow.
        if (ecuListBean != null && !finished && current >= 0 && current < ecuListBean.getEcuList().size()) {
            ecuListBean.getEcuList().get(current).setType("2");
            refreshEcuDialog();
            readNext();
        } else if (!finished) {
            fail("网络异常，请稍后重试");
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending rechecks so none of them runs against a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The remaining callbacks belong to the shared contract and are not used on this screen.
     */
    @Override
    public void onClearDtcReach(boolean ok, ApiMessage data) {
    }

    @Override
    public void onCarInfoReach(boolean ok, ApiMessage<Car> data) {
    }

    @Override
    public void onVersionChecked(boolean ok, ApiMessage<VersionCheckBean> data) {
    }

    @Override
    public void onDiagnoseQuickFinish(boolean ok, ApiMessage<ArrayList<QuickDiagnosisResult>> data) {
    }

    @Override
    public void onDiagnoseFullFinish(boolean ok, ApiMessage<Object> data) {
    }

    @Override
    public void onCarsReach(boolean result, ApiMessage<List<Car>> apiMessage) {
    }

    @Override
    public void onRefreshCarsReach(boolean result, ApiMessage<List<Car>> apiMessage) {
    }

    @Override
    public void onUnbindCarComplete(boolean result, ApiMessage<Object> apiMessage) {
    }

    @Override
    public void onAuthCarsReach(boolean result, ApiMessage<List<AuthCar>> apiMessage) {
    }

    @Override
    public void completeRefresh() {
    }
}
