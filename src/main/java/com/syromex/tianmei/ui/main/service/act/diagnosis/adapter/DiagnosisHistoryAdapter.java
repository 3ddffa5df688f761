/*
 * Shows diagnosis history entries in a RecyclerView, binding each item's title, HTML-formatted
 * content and time string to one row. The caller supplies the list and may register a click
 * listener at any time. The click handler reads the listener field when a click happens, so a
 * listener set after rows were bound still receives clicks.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;

import java.util.List;

public class DiagnosisHistoryAdapter extends RecyclerView.Adapter<DiagnosisHistoryAdapter.ViewHolder> {

    private Context mContext;
    private List<Dummy> mList;
    private OnItemClickListener<Dummy> onItemClickListener;

    /**
     * Row model: each list element supplies the three strings that fill the row's title, content
     * and date views.
     */
    public interface Dummy {

        String getTitle();

        String getContent();

        String getTime();
    }

    public DiagnosisHistoryAdapter(Context context, List<Dummy> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_diagnosis_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        // getAdapterPosition returns -1 when the holder has no position, and can lag behind list
        // changes, so such holders are not bound instead of reading outside the list.
        if (adapterPosition < 0 || adapterPosition >= mList.size()) return;
        final Dummy dummy = mList.get(adapterPosition);
        holder.title.setText(dummy.getTitle());
        // Content is parsed as HTML, so markup in it is rendered as styled text rather than shown
        // literally.
        holder.content.setText(Html.fromHtml(dummy.getContent()));
        holder.date.setText(dummy.getTime());
        // The lambda captures the position and item from this bind, so a click reports them as
        // they were when the row was last bound.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, adapterPosition, dummy);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener<Dummy> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
        }
    }
}
