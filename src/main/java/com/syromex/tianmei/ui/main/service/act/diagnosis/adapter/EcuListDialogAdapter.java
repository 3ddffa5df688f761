/*
 * Shows per-ECU diagnosis progress as a list: each row has a circular status icon, the ECU name, a
 * status line and a divider. The item's type string selects a look. "0" means finished, with a
 * count of diagnosed items and the ok icon. "1" means running, with a count of items being
 * diagnosed and the loading icon spun by setAnimation. "2" means failed. Any other value, or null,
 * means waiting to be tested. setAnimation reuses one RotateAnimation for every running row, and
 * the divider is hidden only on the last row.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.EcuListBean;

import java.util.List;

public class EcuListDialogAdapter extends BaseAdapter {
    private Context mContext;
    private List<EcuListBean.QueryResult> mDatas;
    private LayoutInflater mInflater;
    public boolean flage = true;
    private int fromDegrees = 0;//起始旋转角度位置
    private int toDegrees = 360;//结束的旋转角度
    private RotateAnimation mLoadingAnimation;
    private float pivotX = 0.5f;//旋转中心x坐标（相对自身）
    private float pivotY = 0.5f;//旋转中心y坐标（相对自身）

    public EcuListDialogAdapter(Context context,List<EcuListBean.QueryResult> list) {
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
            convertView=View.inflate(mContext, R.layout.list_ecu_dialog_item,null);
            viewHolder=new ViewHolder();
            viewHolder.ll_icon_bg=convertView.findViewById(R.id.ll_icon_bg);
            viewHolder.iv_state=convertView.findViewById(R.id.iv_state);
            viewHolder.tv_ecu_name=convertView.findViewById(R.id.tv_ecu_name);
            viewHolder.tv_ecu_state=convertView.findViewById(R.id.tv_ecu_state);
            viewHolder.view_line=convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // With no ECU name, the rest of binding is skipped and the view is returned as it stands.
        String ecuname=mDatas.get(position).getEcuname();
        if (ecuname!=null){
            viewHolder.tv_ecu_name.setText(ecuname);
        }else{
            return convertView;
        }

        if (mDatas.get(position).getType()!=null){
            if (mDatas.get(position).getType().equals("0")) {
                // Each non-running branch clears the animation first, so a recycled view that last
                // showed a running ECU stops spinning.
                viewHolder.iv_state.clearAnimation();
                viewHolder.ll_icon_bg.setBackgroundResource(R.drawable.bg_circle_gray);
                viewHolder.tv_ecu_state.setTextColor(Color.parseColor("#ABADB7"));
                viewHolder.tv_ecu_name.setTextColor(Color.parseColor("#ABADB7"));
                viewHolder.iv_state.setBackgroundResource(R.drawable.icon_diagnosis_bg_ok);
                if (mDatas.get(position).getDtcCount()!=null){
                    // A null count falls back to zero. For example, count "3" shows "3项已诊断" and
                    // null shows "0项已诊断".
                    viewHolder.tv_ecu_state.setText(mDatas.get(position).getDtcCount()+"项已诊断");
                }else{
                    viewHolder.tv_ecu_state.setText("0项已诊断");
                }

            }else if (mDatas.get(position).getType().equals("1")){
                viewHolder.ll_icon_bg.setBackgroundResource(R.drawable.bg_circle_green);
                viewHolder.iv_state.setBackgroundResource(R.drawable.icon_diagnosis_bg_loading);
                viewHolder.tv_ecu_state.setTextColor(Color.parseColor("#07BCBF"));
                viewHolder.tv_ecu_name.setTextColor(Color.parseColor("#07BCBF"));
                // Starts the shared spin on this row's icon. The count text uses the same
                // null-to-zero fallback as the finished case, with the "diagnosing" suffix.
                setAnimation(viewHolder.iv_state);
                if (mDatas.get(position).getDtcCount()!=null){
                    viewHolder.tv_ecu_state.setText(mDatas.get(position).getDtcCount()+"项诊断中");
                }else{
                    viewHolder.tv_ecu_state.setText("0项诊断中");
                }

            }else if (mDatas.get(position).getType().equals("2")){
                viewHolder.iv_state.clearAnimation();
                viewHolder.ll_icon_bg.setBackgroundResource(R.drawable.bg_circle_gray);
                viewHolder.tv_ecu_state.setTextColor(Color.parseColor("#FF7C46"));
                viewHolder.tv_ecu_name.setTextColor(Color.parseColor("#FF7C46"));
                viewHolder.iv_state.setBackgroundResource(R.drawable.icon_diagnosis_bg_fail);
                // Failure shows a fixed text with no count and uses the failure icon.
                viewHolder.tv_ecu_state.setText("诊断失败");
            }else{
                // Unknown type codes get the pending look: bg_circle_gray, icon_diagnosis_bg_gray
                // and the text "待检测" (to be tested).
                viewHolder.iv_state.clearAnimation();
                viewHolder.ll_icon_bg.setBackgroundResource(R.drawable.bg_circle_gray);
                viewHolder.tv_ecu_state.setTextColor(Color.parseColor("#ABADB7"));
                viewHolder.tv_ecu_name.setTextColor(Color.parseColor("#434548"));
                viewHolder.iv_state.setBackgroundResource(R.drawable.icon_diagnosis_bg_gray);
                viewHolder.tv_ecu_state.setText("待检测");
            }
        }else{
            // A null type gets the same pending look as an unknown code.
            viewHolder.iv_state.clearAnimation();
            viewHolder.ll_icon_bg.setBackgroundResource(R.drawable.bg_circle_gray);
            viewHolder.tv_ecu_state.setTextColor(Color.parseColor("#ABADB7"));
            viewHolder.tv_ecu_name.setTextColor(Color.parseColor("#434548"));
            viewHolder.iv_state.setBackgroundResource(R.drawable.icon_diagnosis_bg_gray);
            viewHolder.tv_ecu_state.setText("待检测");
        }

        // Visibility is set in both branches because views are recycled. Only the last row hides
        // the divider: with 4 items, row 3 has none.
        if (position==mDatas.size()-1){
            viewHolder.view_line.setVisibility(View.GONE);
        }else {
            viewHolder.view_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Lazily creates one RotateAnimation turning from 0 to 360 degrees. Each call then sets it to
     * 500 ms per turn, infinite repeat and a linear interpolator before attaching it to the given
     * icon. Since the object is shared, startNow resets its start time for every icon holding it,
     * so running icons spin in step.
     */
    public void setAnimation(ImageView iv) {
        if (mLoadingAnimation == null) {
            // Pivot values of 0.5 relative to self place the rotation center at the middle of the
            // icon.
            mLoadingAnimation = new RotateAnimation(fromDegrees, toDegrees,
                    Animation.RELATIVE_TO_SELF, pivotX,
                    Animation.RELATIVE_TO_SELF, pivotY);
        }

        mLoadingAnimation.setDuration(500);//每次旋转的时间
        mLoadingAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        mLoadingAnimation.setInterpolator(new LinearInterpolator());
        iv.setAnimation(mLoadingAnimation);
        mLoadingAnimation.startNow();
    }

    class ViewHolder{
        public LinearLayout ll_icon_bg;
        public ImageView iv_state;
        public TextView tv_ecu_name;
        public TextView tv_ecu_state;
        public View view_line;

    }
}
