/*
 * Lists quick-diagnosis results in a RecyclerView, one row per fault showing a severity label and
 * the fault type. The severity code of each result passes through two private mappers. getLevel
 * turns codes "0" to "3" into labels for an ordinary fault and first-, second- and third-level
 * faults. getLevelColor picks a text color resource for the same code.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.QuickDiagnosisResult;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class DiagnosisResultAdapter extends RecyclerView.Adapter<DiagnosisResultAdapter.ViewHolder> {

    private Context mContext;
    private List<QuickDiagnosisResult> mList;

    public DiagnosisResultAdapter(Context context, List<QuickDiagnosisResult> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_diagnosis_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        // Holders without a valid position (-1, or past the end after the list changed) are
        // skipped rather than read outside the list.
        if (adapterPosition < 0 || adapterPosition >= mList.size()) return;
        QuickDiagnosisResult result = mList.get(adapterPosition);
        holder.level.setText(getLevel(result.getLevel()));
        //0 普通故障
        //1 一级故障
        //2 二级故障
        //3 三级故障
        holder.level.setTextColor(ContextCompat.getColor(mContext, getLevelColor(result.getLevel())));
        holder.title.setText(Utils.checkString(result.getType()));
    }

    /**
     * Maps severity to a color resource: "0" gives white, "3" gives tm_FA8C00, and every other
     * value gives red, including "1", "2" and unknown codes. The code is compared after
     * Utils.checkString, so that helper decides which branch a null level takes.
     */
    private int getLevelColor(String level) {
        int color;
        if ("0".equals(Utils.checkString(level))) {
            color = R.color.white;
        } else {
            if ("3".equals(Utils.checkString(level))) {
                color = R.color.tm_FA8C00;
            } else {
                color = R.color.red;
            }
        }
        return color;
    }

    /**
     * Codes "0" through "3" become their display labels. Any other code is returned as the label,
     * for example "5" shows as "5". The default branch returns the original argument, not the
     * checkString result.
     */
    private String getLevel(String level) {
        String newLevel;
        switch (Utils.checkString(level)) {
            case "0":
                newLevel = "普通故障";
                break;
            case "1":
                newLevel = "一级故障";
                break;
            case "2":
                newLevel = "二级故障";
                break;
            case "3":
                newLevel = "三级故障";
                break;
            default:
                newLevel = level;
                break;
        }
        return newLevel;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView level;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            level = itemView.findViewById(R.id.level);
            title = itemView.findViewById(R.id.title);
        }
    }
}
