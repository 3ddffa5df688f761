/*
 * Shows direction choices as tiles with an image, a label, and a cover view shown over disabled
 * entries. The tile whose index equals select gets the selected background. Every tile passes
 * clicks to the listener, disabled ones included, so the caller checks isEnable, calls setSelect
 * and notifies the adapter to move the highlight.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.car.entity.Direction;

import java.util.List;

public class DirectionAdapter  extends RecyclerView.Adapter<DirectionAdapter.ViewHolder> {

    private Context mContext;
    private List<Direction> mList;

    private OnItemClickListener<Direction> onItemClickListener;

    /**
     * -1 matches no index, so no tile is highlighted until setSelect is called.
     */
    private int select = -1;

    public DirectionAdapter(Context mContext, List<Direction> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setOnItemClickListener(
            OnItemClickListener<Direction> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_direction, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        if (index < 0 || index >= mList.size()) return;
        Direction bean = mList.get(index);

        holder.image.setImageResource(bean.getImageRes());

        holder.text.setText(bean.getLabel());

        // The cover only changes what is drawn; the click listener below is still attached to
        // disabled tiles.
        holder.cover.setVisibility(bean.isEnable() ? View.GONE : View.VISIBLE);

        // Compared with the holder's adapter position, so setSelect(2) highlights the third tile.
        boolean isSelected = select == index;
        holder.itemView.setBackgroundResource(isSelected ? R.drawable.bg_park_direction_selected : R.drawable.bg_park_direction);

        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, index, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Only stores the index; rows pick it up when they are bound again after a notify call.
     */
    public void setSelect(int select) {
        this.select = select;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;

        public TextView text;

        public View cover;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
            cover = itemView.findViewById(R.id.cover);
        }
    }
}
