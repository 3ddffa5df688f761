/*
 * Renders diagnosis process steps as a connected chain in a RecyclerView: each row shows a step
 * name between two connector lines. The first row hides its leading line and the last row hides
 * its trailing line, so the chain has open ends.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DiagnosisProcess;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class DiagnosisProcessAdapter extends RecyclerView.Adapter<DiagnosisProcessAdapter.ViewHolder> {

    private Context mContext;
    private List<DiagnosisProcess> mList;

    public DiagnosisProcessAdapter(Context context, List<DiagnosisProcess> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_diagnosis_process, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bound position is used directly with no range check, so the list must still match
        // the adapter's item count whenever a row is bound.
        int adapterPosition = position;
        DiagnosisProcess diagnosisProcess = mList.get(adapterPosition);
        holder.name.setText(Utils.checkString(diagnosisProcess.getName()));
        // Visibility is set in both cases because rows are recycled. With three steps, row 0 hides
        // lineStart, row 2 hides lineEnd and row 1 shows both; a single step hides both lines.
        holder.lineStart.setVisibility(adapterPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.lineEnd.setVisibility(adapterPosition == mList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        View lineStart;
        View lineEnd;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.process_name);
            lineStart = itemView.findViewById(R.id.line_start);
            lineEnd = itemView.findViewById(R.id.line_end);
        }
    }
}
