/*
 * Supplies the nested list of fault codes for one ECU, one row per DtcInfoParamsBean with a
 * 1-based number, the code text and its meaning. The code and meaning each fall back to "--" when
 * null or empty, so those cells never appear blank.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.DtcInfoParamsBean;

import java.util.List;

public class DiagnosisResultNewItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<DtcInfoParamsBean> mDatas;
    private LayoutInflater mInflater;
    public boolean flage = true;
    private int fromDegrees = 0;//起始旋转角度位置
    private int toDegrees = 360;//结束的旋转角度
    private RotateAnimation mLoadingAnimation;
    private float pivotX = 0.5f;//旋转中心x坐标（相对自身）
    private float pivotY = 0.5f;//旋转中心y坐标（相对自身）

    public DiagnosisResultNewItemAdapter(Context context,List<DtcInfoParamsBean> list) {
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
        if(convertView==null){
            // Inflated with a null parent, then its children are cached in a ViewHolder kept as
            // the view's tag so recycled rows skip the lookups.
            convertView=View.inflate(mContext, R.layout.activity_diagnosis_result_new_item_item,null);
            viewHolder=new ViewHolder();
            viewHolder.tv_no=convertView.findViewById(R.id.tv_no);
            viewHolder.tv_dtc=convertView.findViewById(R.id.tv_dtc);
            viewHolder.tv_dtc_meaning=convertView.findViewById(R.id.tv_dtc_meaning);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Numbering is 1-based: position 0 shows "1". Concatenating an empty string turns the int
        // into text.
        viewHolder.tv_no.setText((position+1)+"");
        // Code text prefers getDisplay, then getHex, and shows "--" only when both are null or
        // empty. For example, an empty display and a hex value "1A2B" shows "1A2B".
        if (mDatas.get(position).getDisplay()!=null&&!mDatas.get(position).getDisplay().equals("")){
            viewHolder.tv_dtc.setText(mDatas.get(position).getDisplay()+"");
        }else if (mDatas.get(position).getHex()!=null&&!mDatas.get(position).getHex().equals("")){
            viewHolder.tv_dtc.setText(mDatas.get(position).getHex()+"");
        }else{
            viewHolder.tv_dtc.setText("--");
        }

        // The meaning is shown as given, or "--" when it is null or empty.
        if (mDatas.get(position).getMeaning()!=null&&!mDatas.get(position).getMeaning().equals("")){
            viewHolder.tv_dtc_meaning.setText(mDatas.get(position).getMeaning()+"");
        }else{
            viewHolder.tv_dtc_meaning.setText("--");
        }
        return convertView;
    }

    class ViewHolder{
        public TextView tv_no;
        public TextView tv_dtc;
        public TextView tv_dtc_meaning;
    }
}
