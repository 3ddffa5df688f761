package com.syromex.tianmei.ui.main.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.my.entity.Feedback;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

/**
 * Plain RecyclerView adapter over a list supplied by the caller. Each row shows a feedback's
 * content, creation time, type and an accepted or pending status, and row clicks are forwarded to
 * an optional listener. The list is kept by reference, so the caller's changes appear only after
 * the caller notifies the adapter.
 */
public class FeedbackHistoryAdapter extends RecyclerView.Adapter<FeedbackHistoryAdapter.ViewHolder> {
    private Context mContext;
    private List<Feedback> mList;
    private OnItemClickListener<Feedback> onItemClickListener;

    public FeedbackHistoryAdapter(Context context, List<Feedback> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_feedback_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is re-read from the holder, and binding is skipped when it falls outside
        // the list, for example the -1 a holder reports when it has no position.
        position = holder.getAdapterPosition();
        if (position >= 0 && position < mList.size()) {
            final int p = position;
            Feedback feedback = mList.get(position);
            holder.content.setText(feedback.getContent());
            holder.date.setText(feedback.getCreateTime());
            // Utils.checkObject is called with -1 as its second argument. Only a result of exactly
            // 2 counts as accepted; any other value shows the pending label and colour.
            boolean isDone = Utils.checkObject(feedback.getStatus(), -1) == 2;
            holder.status.setText(isDone ? "已受理" : "待受理");
            holder.status.setTextColor(ContextCompat.getColor(mContext, isDone ? R.color.black_35 : R.color.text_dark_grey));
            // A null or empty type string shows "--" instead.
            if (feedback.getTypeInfo() != null && !feedback.getTypeInfo().equals("")) {
                holder.type.setText(feedback.getTypeInfo());
            } else {
                holder.type.setText("--");
            }
            // The position and feedback are captured at bind time, but the listener is read at
            // click time, so a listener set after binding still receives clicks.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onClick(v, p, feedback);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView type;
        TextView content;
        TextView date;
        TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.type);
            content = itemView.findViewById(R.id.content);
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<Feedback> listener) {
        this.onItemClickListener = listener;
    }
}
