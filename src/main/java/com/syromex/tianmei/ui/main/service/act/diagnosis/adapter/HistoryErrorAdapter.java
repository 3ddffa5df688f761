/*
 * Binds a list of DiagnosisHistory.DTC entries to item_error rows, putting each code's hex text
 * and its meaning into two TextViews. The list is kept by reference, so a caller that changes it
 * must call a notify method for the rows to follow; HistoryErrorSetAdapter does this for each ECU
 * row.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DiagnosisHistory;

import java.util.List;

/**
 * 一个诊断的故障 某个ECU 多个dtc 组成的页面
 */
public class HistoryErrorAdapter extends RecyclerView.Adapter<HistoryErrorAdapter.ViewHolder> {

    private Context mContext;
    private List<DiagnosisHistory.DTC> mList;

    /**
     * Stores items as given, without copying, so getItemCount and binding always read the caller's
     * current list.
     */
    public HistoryErrorAdapter(Context context, List<DiagnosisHistory.DTC> items) {
        this.mContext = context;
        this.mList = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_error, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the holder's current adapter position, which is -1 while an update is pending; the
        // range check then skips binding instead of throwing.
        int index = holder.getAdapterPosition();
        if (index >= 0 && index < mList.size()) {
            DiagnosisHistory.DTC item = mList.get(index);
            holder.code.setText(item.getHex());
            holder.msg.setText(item.getMeaning());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView code, msg;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            code = itemView.findViewById(R.id.code);
            msg = itemView.findViewById(R.id.msg);
        }
    }
}
