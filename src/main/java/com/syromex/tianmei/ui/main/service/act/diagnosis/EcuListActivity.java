/*
 * Builds a checklist of ECU names from the DiagnosisResultBean in the intent extras, lets the user
 * check some or all, and clears their fault codes through the presenter one ECU at a time. The
 * clear button copies the checked rows into the clearing queue, and clearNext sends a request for
 * the head of that queue. Each reply, success or error, pops that head and calls clearNext again
 * until the queue is empty. Cleared ECUs are removed from datas, failed names are gathered for the
 * final message, and the page closes once no ECU is left.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.dialog.LoadingDialog;
import com.syromex.tianmei.ui.main.car.entity.AuthCar;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.DiagnosisResultBean;
import com.syromex.tianmei.ui.main.car.entity.DtcInfoListBean;
import com.syromex.tianmei.ui.main.car.entity.EcuListStringBean;
import com.syromex.tianmei.ui.main.car.entity.ReadDtcBean;
import com.syromex.tianmei.ui.main.car.entity.VehicleOnlineBean;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.EcuListAdapter;
import com.syromex.tianmei.ui.main.service.act.diagnosis.contract.RemoteDiagnosisContract;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DataBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.QuickDiagnosisResult;
import com.syromex.tianmei.ui.main.service.act.diagnosis.presenter.RemoteDiagnosisPresenter;
import com.syromex.tianmei.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

//远程诊断里选择要清除故障码的ECU页面
public class EcuListActivity extends BaseActivity<RemoteDiagnosisContract.Presenter> implements RemoteDiagnosisContract.View {

    Toolbar toolbar;
    TextView tv_car_vin, tv_choose_all, tv_clear;
    ListView lv_ecu_list;
    private LoadingDialog loadingDialog;
    private EcuListAdapter adapter;
    /**
     * Rows shown by the adapter; each DataBean here carries only the ECU title and its check flag,
     * and rows are removed as their codes are cleared.
     */
    private final List<DataBean> datas = new ArrayList<>();
    private String vin;
    // 正在清除的ecu与清除失败的ecu
    private final List<DataBean> clearing = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ecu_list;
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
    protected void initParam() {
        super.initParam();
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing bean leave vin null and the list empty; the VIN label then
        // shows "--" and the clear button stays disabled.
        DiagnosisResultBean result = extras != null ? (DiagnosisResultBean) extras.getSerializable("DiagnosisResultBean") : null;
        if (result != null) {
            vin = result.getVin();
            if (result.getDtcInfoListBean() != null) {
                // Only the ECU name is copied from each diagnosed entry; the clear request sends
                // that name together with the VIN.
                for (DtcInfoListBean ecu : result.getDtcInfoListBean()) {
                    DataBean bean = new DataBean();
                    bean.title = ecu.getEcuName();
                    datas.add(bean);
                }
            }
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_car_vin = (TextView) findViewById(R.id.tv_car_vin);
        tv_choose_all = (TextView) findViewById(R.id.tv_choose_all);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        lv_ecu_list = (ListView) findViewById(R.id.lv_ecu_list);
        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setTips("正在清除故障码…");
        // The adapter is given the same datas list, so removing cleared rows and calling
        // notifyDataSetChanged is enough to update the view.
        adapter = new EcuListAdapter(mContext, datas, this);
        lv_ecu_list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        tv_car_vin.setText(vin != null ? vin : "--");
        btnOperateList();
    }

    @Override
    protected void initAction() {
        super.initAction();
        toolbar.setActionBackListener(v -> onBackPressed());
        tv_choose_all.setOnClickListener(v -> {
            // Toggles: when every row is checked it unchecks all, otherwise it checks all. With an
            // empty list, 0 == 0 counts as all checked, so a tap changes nothing.
            boolean all = checkedCount() == datas.size();
            for (DataBean bean : datas) {
                bean.isCheck = !all;
            }
            adapter.notifyDataSetChanged();
            btnOperateList();
        });
        tv_clear.setOnClickListener(v -> {
            if (checkedCount() == 0) {
                showToast("请选择要清除故障的ECU");
                return;
            }
            // The empty-selection toast comes before the double-click guard, so repeated taps with
            // nothing checked each show it.
            if (isDoubleClick(v)) return;
            // Both lists are reset so a second run reports only its own failures; checked rows are
            // queued in list order.
            clearing.clear();
            failed.clear();
            for (DataBean bean : datas) {
                if (bean.isCheck) clearing.add(bean);
            }
            loadingDialog.show();
            clearNext();
        });
    }

    private int checkedCount() {
        int count = 0;
        for (DataBean bean : datas) {
            if (bean.isCheck) count++;
        }
        return count;
    }

    /**
     * 勾选变化后刷新全选与清除按钮
     */
    public void btnOperateList() {
        int count = checkedCount();
        // Example: with 3 rows all checked, the buttons read 取消全选 and 清除故障(3); with none checked,
        // the clear button is disabled and reads 清除故障.
        tv_choose_all.setText(count > 0 && count == datas.size() ? "取消全选" : "全选");
        tv_clear.setEnabled(count > 0);
        tv_clear.setText(count > 0 ? "清除故障(" + count + ")" : "清除故障");
    }

    private void clearNext() {
        // The queue is empty only after every queued ECU has had a reply or an error, so the
        // summary covers the whole run.
        if (clearing.isEmpty()) {
            loadingDialog.dismiss();
            adapter.notifyDataSetChanged();
            btnOperateList();
            if (failed.isEmpty()) {
                showSuccessT("故障码已清除");
            } else {
                showFailT(failed.size() + "个ECU清除失败");
            }
            // The page closes only when datas is empty, that is, when every ECU has been cleared;
            // with failures left, the list stays for another attempt.
            if (datas.isEmpty()) finish();
            return;
        }
        // Only the head is sent, and it stays in the queue until its reply arrives, so
        // onClearDtcReach and onAllError know which ECU the result belongs to.
        mPresenter.getClearDtc(vin, clearing.get(0).title);
    }

    @Override
    public void onClearDtcReach(boolean ok, ApiMessage data) {
        // A reply when nothing is queued is ignored, so a late or repeated callback cannot end the
        // run twice.
        if (clearing.isEmpty()) return;
        DataBean bean = clearing.remove(0);
        // A cleared ECU leaves the list; a failed one stays checked for another try.
        if (ok) {
            datas.remove(bean);
        } else {
            failed.add(bean.title);
        }
        clearNext();
    }

    @Override
    public void onAllError(Throwable e, ServerErrorEntity serverErrorEntity) {
        super.onAllError(e, serverErrorEntity);
        // Any error while a clear is pending is charged to the ECU at the head of the queue, which
        // counts as failed, and the run continues with the next one; errors outside a run get only
        // the base handling.
        if (!clearing.isEmpty()) {
            failed.add(clearing.remove(0).title);
            clearNext();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity when it is closed in the
        // middle of a run.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * The remaining callbacks belong to the shared contract and are not used by this page.
     */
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
    public void onWakeCarReach(boolean ok, ApiMessage data) {
    }

    @Override
    public void onEcuInfoReach(boolean ok, ApiMessage<EcuListStringBean> data) {
    }

    @Override
    public void onVehicleOnlineReach(boolean ok, ApiMessage<VehicleOnlineBean> data) {
    }

    @Override
    public void onCarInfoReach(boolean ok, ApiMessage<Car> data) {
    }

    @Override
    public void onReadDtcReach(boolean ok, ApiMessage<ReadDtcBean> data) {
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
