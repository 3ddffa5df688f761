/*
 * Lists charging records as four labelled text lines: how the charge was started, the energy
 * delivered, the start time and the duration. Each bind formats the record's fields straight into
 * those strings. The adapter has no click handling and reads the list by reference as given to the
 * constructor.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.req.ChargeHistoryReq;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.List;

public class ChargeHistoryAdapter extends RecyclerView.Adapter<ChargeHistoryAdapter.ViewHolder> {

    private Context mContext;
    private List<ChargeHistoryReq.RecordsBean> mList;

    private int select = -1;

 public ChargeHistoryAdapter(Context mContext, List<ChargeHistoryReq.RecordsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the holder's adapter position and returns early when it is -1 or outside the list.
        int index = holder.getAdapterPosition();
        if (index < 0 || index >= mList.size()) return;
        ChargeHistoryReq.RecordsBean bean = mList.get(index);
        // An open type of 0 maps to the first label; every other value maps to the second.
        String useType = bean.getOpenType() == 0 ? "刷卡"  : "平台下发";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm");
        String startTime = bean.getChargeStartTime();

        // A null quantity is shown as 0.0.
        Double kw = bean.getChargeQua();
        if(kw == null) {
            kw = 0.0;
        }
        // BigDecimal.valueOf works from the double's decimal text, so 12.345 rounds half-up to
        // 12.35; turning the result back into a double drops trailing zeros, so 3.10 prints as
        // 3.1.
        BigDecimal decimal = BigDecimal.valueOf(kw);
        kw = decimal.setScale(2, RoundingMode.HALF_UP).doubleValue();

        holder.tvUseType.setText("使用方式： " + useType);
        holder.tvChargeQuantity.setText("充电度数："+" " + kw+"度");
        // The start time is shown exactly as stored in the record; string concatenation prints a
        // null value as "null".
        holder.tvStartTime.setText("开始时间："+" " + startTime);
        // The duration is shown in its plain string form, with no unit appended.
        holder.tvChargeDuration.setText("充电时长："+""+String.valueOf(bean.getChargeDuration()));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setSelect(int select) {
        this.select = select;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvUseType;
        TextView tvChargeQuantity;
        TextView tvStartTime;
        TextView tvChargeDuration;


        public ViewHolder(View itemView) {
            super(itemView);
            tvUseType = itemView.findViewById(R.id.tvUseType);
            tvChargeQuantity = itemView.findViewById(R.id.tvChargeQuantity);
            tvStartTime = itemView.findViewById(R.id.tvStartTime);
            tvChargeDuration = itemView.findViewById(R.id.tvChargeDuration);
        }
    }
}
