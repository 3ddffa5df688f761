/*
 * Lists scanned devices in a RecyclerView, one row per ScanResultBean showing a name and a MAC,
 * and passes row taps to an optional listener. The adapter keeps the caller's list by reference
 * rather than copying it, so the caller owns the data and must notify the adapter after changing
 * it.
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
import com.syromex.tianmei.ui.main.car.entity.ScanResultBean;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ViewHolder> {
    private Context mContext;
    private List<ScanResultBean> mList;
    /**
     * Stays null until setOnItemClickListener is called; taps before then do nothing.
     */
    private OnItemClickListener<ScanResultBean> onItemClickListener;

    public ScanDeviceAdapter(Context context, List<ScanResultBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bt_device, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the holder's current adapter position instead of the position argument. It can be
        // -1 while the holder has no position, and the range check then skips binding rather than
        // throwing on mList.get.
        final int p = holder.getAdapterPosition();
        if (p < 0 || p >= mList.size()) {
            return;
        }
        final ScanResultBean scanResultBean = mList.get(p);
        holder.name.setText(Utils.checkString(scanResultBean.getName(), scanResultBean.getMac()));
        holder.mac.setText(Utils.checkString(scanResultBean.getMac()));
        // The listener field is read at click time, so a listener set after binding still receives
        // taps. The position and bean are captured at bind time, so the tap reports the row as it
        // was when bound.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(view, p, scanResultBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Passing null turns tap handling off again.
     */
    public void setOnItemClickListener(OnItemClickListener<ScanResultBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView mac;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            name = itemView.findViewById(R.id.name);
            mac = itemView.findViewById(R.id.mac);
        }
    }
}
