/*
 * Shows the outcome of a remote diagnosis taken from the serializable "DiagnosisResultBean" extra:
 * a normal or abnormal state, the plate, VIN and model, and the list of fault codes. initUi reads
 * the bean and binds the views; initData uses both. A non-empty fault list switches the page to
 * the error look and shows a clear button. That button forwards the same bean to EcuListActivity
 * and closes this page.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.ui.main.car.entity.DiagnosisResultBean;
import com.syromex.tianmei.ui.main.car.entity.DtcInfoListBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.adapter.DiagnosisResultNewAdapter;
import com.syromex.tianmei.widget.MyListview;

import java.util.List;

//远程诊断里的诊断结果页面
public class NewDiagnosisResultActivity extends BaseActivity {

    private DiagnosisResultBean diagnosisResultBean;
    private List<DtcInfoListBean> dtcInfoListBean;
    private DiagnosisResultNewAdapter diagnosisResultNewAdapter;

    TextView tv_state,tv_clear_error,tv_car_plate,tv_car_vin,tv_car_model;
    LinearLayout ll_bg;
    MyListview mlv_result_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refresh();
    }

    @Override
    protected void initParam() {
        super.initParam();
    }

    @Override
    protected void initUi() {
        super.initUi();
        // The bean is read here, before initData runs, so initData can test it; a missing extra
        // leaves it null and initData then does nothing.
        diagnosisResultBean = (DiagnosisResultBean)getIntent().getExtras().getSerializable("DiagnosisResultBean");//诊断结果
        tv_state=(TextView)findViewById(R.id.tv_state);//诊断结果状态
        tv_clear_error=(TextView)findViewById(R.id.tv_clear_error);//清除故障按钮控件
        ll_bg=(LinearLayout)findViewById(R.id.ll_bg);//背景控件
        tv_car_plate=(TextView)findViewById(R.id.tv_car_plate);//车牌号
        tv_car_vin=(TextView)findViewById(R.id.tv_car_vin);//车架号
        tv_car_model=(TextView)findViewById(R.id.tv_car_model);//车型
        mlv_result_list=(MyListview)findViewById(R.id.mlv_result_list);//诊断结果列表
    }

    @Override
    protected void initAction() {
        super.initAction();
    }

    @Override
    protected void initData() {
        if(diagnosisResultBean!=null){
            // Any non-empty fault list marks the result abnormal: error background, abnormal text,
            // visible clear button and an adapter over the list. A null or empty list shows the
            // normal look with the button hidden.
            if(diagnosisResultBean.getDtcInfoListBean()!=null&&diagnosisResultBean.getDtcInfoListBean().size()>0){//存在故障，即为异常
                ll_bg.setBackgroundResource(R.drawable.icon_diagnosis_result_error);
                tv_state.setText("异常");
                tv_clear_error.setVisibility(View.VISIBLE);
                dtcInfoListBean=diagnosisResultBean.getDtcInfoListBean();
                if(dtcInfoListBean!=null&&dtcInfoListBean.size()>0){
                    diagnosisResultNewAdapter=new DiagnosisResultNewAdapter(NewDiagnosisResultActivity.this,dtcInfoListBean);
                    mlv_result_list.setAdapter(diagnosisResultNewAdapter);
                }
            }else{
                ll_bg.setBackgroundResource(R.drawable.icon_diagnosis_result_ok);
                tv_state.setText("正常");
                tv_clear_error.setVisibility(View.GONE);
            }
            // A null VIN or model leaves the layout's own text in place, while a null or empty
            // plate shows a placeholder instead.
            if(diagnosisResultBean.getVin()!=null){
                tv_car_vin.setText(diagnosisResultBean.getVin());
            }
            if(diagnosisResultBean.getVehicleMode()!=null){
                tv_car_model.setText(diagnosisResultBean.getVehicleMode());
            }
            if(diagnosisResultBean.getPlate()!=null&&!diagnosisResultBean.getPlate().equals("")){
                tv_car_plate.setText(diagnosisResultBean.getPlate());
            }else{
                tv_car_plate.setText("暂无");
            }
            // The listener is attached even when the button is hidden, but it can only be clicked
            // in the abnormal case where it is visible.
            tv_clear_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mContext, EcuListActivity.class);//跳转到选择清除ECU页面
                    // The whole result bean is forwarded so the ECU list screen can offer the ECUs
                    // from this diagnosis.
                    bundle.putSerializable("DiagnosisResultBean",diagnosisResultBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishing here means going back from the ECU screen skips this result page
                    // rather than showing a result that may be out of date after clearing.
                    NewDiagnosisResultActivity.this.finish();//关闭此页面
                }
            });
        }
    }

    private void refresh() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diagnosis_result_new;
    }

    @Override
    protected boolean withTranslucent() {
        return false;
    }
}
