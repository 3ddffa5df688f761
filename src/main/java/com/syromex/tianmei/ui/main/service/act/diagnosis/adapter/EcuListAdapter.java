/*
 * Backs a checklist of ECUs in which each row shows a name and a toggle icon. Tapping the icon
 * flips that DataBean's isCheck flag in place, redraws the list, then calls
 * EcuListActivity.btnOperateList. Selection therefore lives in the same list objects the caller
 * passed in, and the activity sees the updated flags when it is called.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.service.act.diagnosis.EcuListActivity;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DataBean;

import java.util.List;

public class EcuListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DataBean> mDatas;
    private LayoutInflater mInflater;
    public boolean flage = true;
    /**
     * Optional callback target. With null, toggling still works but no activity is notified.
     */
    private EcuListActivity ecuListActivity;

    public EcuListAdapter(Context context, List<DataBean> list, EcuListActivity activity) {
        mContext = context;
        mDatas = list;
        ecuListActivity = activity;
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
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_ecu_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.iv_check = convertView.findViewById(R.id.iv_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DataBean dataBean = mDatas.get(position);
        // Text, icon and click listener are set only for non-null entries.
        if (dataBean != null) {
            viewHolder.tv_name.setText(dataBean.title);
            // The icon mirrors the current flag: icon_ecu_list_choose when checked,
            // icon_ecu_list_unchoose otherwise.
            if (dataBean.isCheck) {
                viewHolder.iv_check.setBackgroundResource(R.drawable.icon_ecu_list_choose);
            } else {
                viewHolder.iv_check.setBackgroundResource(R.drawable.icon_ecu_list_unchoose);
            }
            viewHolder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataBean.isCheck) {
                        dataBean.isCheck = false;
                    } else {
                        dataBean.isCheck = true;
                    }
                    // The flag is flipped and a redraw is requested before the activity is called,
                    // so btnOperateList runs with the new state already in the data.
                    notifyDataSetChanged();
                    if (ecuListActivity != null){
                        ecuListActivity.btnOperateList();
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_name;
        public ImageView iv_check;
    }
}
