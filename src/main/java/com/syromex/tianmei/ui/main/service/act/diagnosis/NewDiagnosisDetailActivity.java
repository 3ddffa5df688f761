/*
 * Shows the fields of one diagnostic trouble code record passed as the serializable
 * "DtcInfoParamsBean" extra. initUi binds ten TextViews, one per field of the record, and initData
 * fills each with its value or "--". When the extra holds no object, every view keeps its layout
 * text.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.os.Bundle;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.car.entity.DtcInfoParamsBean;

//远程诊断里的车辆故障诊断详情
public class NewDiagnosisDetailActivity extends BaseActivity {

    /**
     * One view per record field, bound in initUi and filled in initData in the same order.
     */
    TextView tv_dtc_hex, tv_dtc_meaning, tv_dtc_display, tv_dtc_faultsAttribute, tv_dtc_faultModule,
            tv_dtc_dtcSetCondition, tv_dtc_matureCondition, tv_dtc_systemAction, tv_dtc_possibleFaultCauses,
    tv_dtc_correctiveAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    @Override
    protected void initParam() {
        super.initParam();
        getIntent().getParcelableArrayListExtra("items");
    }

    @Override
    protected void initUi() {
        super.initUi();
        tv_dtc_hex=(TextView)findViewById(R.id.tv_dtc_hex);//故障代码
        tv_dtc_meaning= (TextView)findViewById(R.id.tv_dtc_meaning);//故障含义
        tv_dtc_display=(TextView)findViewById(R.id.tv_dtc_display);//故障代码解释
        tv_dtc_faultsAttribute=(TextView)findViewById(R.id.tv_dtc_faultsAttribute);//故障属性
        tv_dtc_faultModule=(TextView)findViewById(R.id.tv_dtc_faultModule);//故障模块
        tv_dtc_dtcSetCondition=(TextView)findViewById(R.id.tv_dtc_dtcSetCondition);//故障条件
        tv_dtc_matureCondition=(TextView)findViewById(R.id.tv_dtc_matureCondition);//成熟条件
        tv_dtc_systemAction=(TextView)findViewById(R.id.tv_dtc_systemAction);//故障后系统动作
        tv_dtc_possibleFaultCauses=(TextView)findViewById(R.id.tv_dtc_possibleFaultCauses);//可能的故障原因
        tv_dtc_correctiveAction=(TextView)findViewById(R.id.tv_dtc_correctiveAction);//处理措施

    }

    @Override
    protected void initAction() {
        super.initAction();
    }

    @Override
    protected void initData() {
        // Extras are read by key; a missing "DtcInfoParamsBean" entry gives null and the views are
        // not touched.
        DtcInfoParamsBean dtcInfoListBean = (DtcInfoParamsBean)getIntent().getExtras().getSerializable("DtcInfoParamsBean");//故障详情
        if (dtcInfoListBean != null) {
            // Every field follows one rule: a non-null, non-empty string is shown as is, while
            // null or "" shows "--". For example a hex of "" displays "--".
            if (dtcInfoListBean.getHex() != null && !dtcInfoListBean.getHex().equals("")) {
                tv_dtc_hex.setText(dtcInfoListBean.getHex());
            } else {
                tv_dtc_hex.setText("--");
            }
            if (dtcInfoListBean.getMeaning() != null && !dtcInfoListBean.getMeaning().equals("")) {
                tv_dtc_meaning.setText(dtcInfoListBean.getMeaning());
            } else {
                tv_dtc_meaning.setText("--");
            }
            if (dtcInfoListBean.getDisplay() != null && !dtcInfoListBean.getDisplay().equals("")) {
                tv_dtc_display.setText(dtcInfoListBean.getDisplay());
            } else {
                tv_dtc_display.setText("--");
            }
            if (dtcInfoListBean.getFaultsAttribute() != null && !dtcInfoListBean.getFaultsAttribute().equals("")) {
                tv_dtc_faultsAttribute.setText(dtcInfoListBean.getFaultsAttribute());
            } else {
                tv_dtc_faultsAttribute.setText("--");
            }
            // The remaining blocks repeat the same null-or-empty check for module, conditions,
            // system action, causes and corrective action.
            if (dtcInfoListBean.getFaultModule() != null && !dtcInfoListBean.getFaultModule().equals("")) {
                tv_dtc_faultModule.setText(dtcInfoListBean.getFaultModule());
            } else {
                tv_dtc_faultModule.setText("--");
            }
            if (dtcInfoListBean.getDtcSetCondition() != null && !dtcInfoListBean.getDtcSetCondition().equals("")) {
                tv_dtc_dtcSetCondition.setText(dtcInfoListBean.getDtcSetCondition());
            } else {
                tv_dtc_dtcSetCondition.setText("--");
            }
            if (dtcInfoListBean.getMatureCondition() != null && !dtcInfoListBean.getMatureCondition().equals("")) {
                tv_dtc_matureCondition.setText(dtcInfoListBean.getMatureCondition());
            } else {
                tv_dtc_matureCondition.setText("--");
            }
            if (dtcInfoListBean.getSystemAction() != null && !dtcInfoListBean.getSystemAction().equals("")) {
                tv_dtc_systemAction.setText(dtcInfoListBean.getSystemAction());
            } else {
                tv_dtc_systemAction.setText("--");
            }
            if (dtcInfoListBean.getPossibleFaultCauses() != null && !dtcInfoListBean.getPossibleFaultCauses().equals("")) {
                tv_dtc_possibleFaultCauses.setText(dtcInfoListBean.getPossibleFaultCauses());
            } else {
                tv_dtc_possibleFaultCauses.setText("--");
            }
            if (dtcInfoListBean.getCorrectiveAction() != null && !dtcInfoListBean.getCorrectiveAction().equals("")) {
                tv_dtc_correctiveAction.setText(dtcInfoListBean.getCorrectiveAction());
            } else {
                tv_dtc_correctiveAction.setText("--");
            }
        }
    }

    private void refresh() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnosis_detail_new;
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }

}
