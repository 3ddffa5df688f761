/*
 * Shows one row per DiagnosisHistory.Info: a title naming the ECU and its problem count, above a
 * nested list of that ECU's DTCs. Each ViewHolder builds its own list and HistoryErrorAdapter
 * once, in its constructor. Binding refills that list in place and calls notifyDataSetChanged, so
 * the inner adapter, which holds the same list, redraws the new codes.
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
import com.syromex.tianmei.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryErrorSetAdapter extends RecyclerView.Adapter<HistoryErrorSetAdapter.ViewHolder> {

    private Context mContext;
    private List<DiagnosisHistory.Info> mList;

    public HistoryErrorSetAdapter(Context context, List<DiagnosisHistory.Info> items) {
        this.mContext = context;
        this.mList = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_error_set, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        if (index >= 0 && index < mList.size()) {
            DiagnosisHistory.Info item = mList.get(index);
            // Copying into a fresh list turns a null or empty getDtcList into an empty set, so the
            // clear below still wipes codes that a recycled row showed for an earlier ECU.
            List<DiagnosisHistory.DTC> dtcSet = new ArrayList<>();
            List<DiagnosisHistory.DTC> list = item.getDtcList();
            if (list != null && !list.isEmpty()) {
                dtcSet.addAll(list);
            }
            // The count comes from getDtcCount, not from the number of DTCs listed, so the two can
            // differ; e.g. ECU name BCM with count 3 gives "BCM 存在3个问题".
            holder.title.setText(String.format(Locale.CHINA, "%s 存在%s个问题", item.getEcuName(), Utils.checkString(item.getDtcCount(), "0")));
            holder.list.clear();
            holder.list.addAll(dtcSet);
            holder.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Not static, so the constructor can reach the outer adapter's mContext for the inner adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RecyclerView errors;
        List<DiagnosisHistory.DTC> list;
        HistoryErrorAdapter adapter;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            list = new ArrayList<>();
            title = itemView.findViewById(R.id.title);
            errors = itemView.findViewById(R.id.errors);
            // The nested list neither scrolls on its own nor takes focus, which leaves scrolling
            // to the outer list.
            errors.setNestedScrollingEnabled(false);
            errors.setFocusable(false);
            errors.setFocusableInTouchMode(false);
            errors.clearFocus();
            adapter = new HistoryErrorAdapter(mContext, list);
            errors.setAdapter(adapter);
        }
    }
}
