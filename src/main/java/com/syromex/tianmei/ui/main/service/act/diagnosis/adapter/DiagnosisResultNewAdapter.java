/*
 * Builds a ListView of ECUs that reported fault codes. Each row shows a summary line with the ECU
 * name and fault count, and embeds a nested MyListview of that ECU's individual codes, driven by
 * DiagnosisResultNewItemAdapter. Tapping a code opens NewDiagnosisDetailActivity with its
 * DtcInfoParamsBean passed as a Serializable extra under the key "DtcInfoParamsBean", so the
 * detail screen must read that key.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.DtcInfoListBean;
import com.syromex.tianmei.ui.main.car.entity.DtcInfoParamsBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.NewDiagnosisDetailActivity;
import com.syromex.tianmei.widget.MyListview;

import java.util.List;

public class DiagnosisResultNewAdapter extends BaseAdapter {
    private Context mContext;
    private List<DtcInfoListBean> mDatas;
    private LayoutInflater mInflater;
    public boolean flage = true;
    private int fromDegrees = 0;//起始旋转角度位置
    private int toDegrees = 360;//结束的旋转角度
    private RotateAnimation mLoadingAnimation;
    private float pivotX = 0.5f;//旋转中心x坐标（相对自身）
    private float pivotY = 0.5f;//旋转中心y坐标（相对自身）

    public DiagnosisResultNewAdapter(Context context,List<DtcInfoListBean> list) {
        mContext=context;
        mDatas=list;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated once and its child views are cached in a ViewHolder stored as the
        // view's tag. Recycled rows reuse the holder instead of searching the view tree again.
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.activity_diagnosis_result_new_item,null);
            viewHolder=new ViewHolder();
            viewHolder.tv_state=convertView.findViewById(R.id.tv_state);
            viewHolder.mlv_result_list_item=convertView.findViewById(R.id.mlv_result_list_item);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        String numcount=mDatas.get(position).getDtcCount();
        // The summary reads "<ECU name> has <count> faults:". For example, ECU "ABS" with count
        // "2" gives "ABS存在2项故障：". A null name or count is concatenated as the text "null".
        String tvstatemeaning=mDatas.get(position).getEcuName()+"存在"+numcount+"项故障：";
        viewHolder.tv_state.setText(tvstatemeaning);

        final List<DtcInfoParamsBean> mDatasview=mDatas.get(position).getDtcInfoParams();
        if (mDatasview!=null&&mDatasview.size()>0){
          // A new inner adapter is built on every getView call, because a recycled row may now
          // belong to a different ECU.
          DiagnosisResultNewItemAdapter adapter=new DiagnosisResultNewItemAdapter(mContext,mDatasview);
            viewHolder.mlv_result_list_item.setAdapter(adapter);

            // The handler captures this row's code list, so the clicked inner position indexes the
            // codes, not the outer ECU list. The parameter named position shadows the outer one.
            viewHolder.mlv_result_list_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DtcInfoParamsBean bean=mDatasview.get(position);
                    if (bean!=null){
                        Bundle bundle=new Bundle();
                        Intent intent=new Intent(mContext,NewDiagnosisDetailActivity.class);
                        bundle.putSerializable("DtcInfoParamsBean",bean);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
        }else{
            // Rows without codes clear both the adapter and the listener, so a recycled view
            // neither shows nor opens another ECU's codes.
            viewHolder.mlv_result_list_item.setAdapter(null);
            viewHolder.mlv_result_list_item.setOnItemClickListener(null);
        }
        return convertView;
    }

    class ViewHolder{
        public TextView tv_state;
        public MyListview mlv_result_list_item;
    }
}
