/*
 * Lists charging piles by code and shows a marker image on the selected row. Codes containing
 * "HLHT_" are shortened to their last underscore-separated part. Taps on the item child view go to
 * the listener, and the caller updates the selection with setSelect and notifies the adapter.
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
import com.syromex.tianmei.ui.main.service.act.charge.entity.ChargePileEntity;

import java.util.List;

public class PileListAdapter extends RecyclerView.Adapter<PileListAdapter.ViewHolder> {

    private Context mContext;
    private List<ChargePileEntity> mList;
    private OnItemClickListener<ChargePileEntity> onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener<ChargePileEntity> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Starts at 0, so the first row is marked until setSelect changes it.
     */
    private int select = 0;

    public PileListAdapter(Context mContext, List<ChargePileEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_pile, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        if (index < 0 || index >= mList.size()) return;
        ChargePileEntity bean = mList.get(index);
        String pileCode = bean.getPileCode();
        // "HLHT_A_123" splits into three parts and shows "123"; "HLHT_" alone splits to one part
        // and shows "HLHT".
        if(pileCode != null && pileCode.contains("HLHT_")) {
            String[] arr = pileCode.split("_");
            if(arr.length > 0) {
                holder.text.setText(arr[arr.length-1]);
            }
        } else {
            // Codes without the prefix, including null, are passed to setText unchanged.
            holder.text.setText(bean.getPileCode());
        }

        // INVISIBLE rather than GONE keeps the marker's space, so row layout stays the same
        // whichever row is selected.
        holder.image.setVisibility(select == position ? View.VISIBLE : View.INVISIBLE);

        // The listener sits on the item child view, so taps outside that child are not forwarded.
        holder.item.setOnClickListener(v -> {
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
     * Only stores the index; the marker moves after the caller notifies the adapter.
     */
    public void setSelect(int select) {
        this.select = select;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView text;
        public ImageView image;
        public View item;
        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
            item = itemView.findViewById(R.id.item);
        }
    }
}
