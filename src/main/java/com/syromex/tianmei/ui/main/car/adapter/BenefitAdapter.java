/*
 * Binds the buy-car welfare detail entries to a list, one row each, with the entry's title and an
 * image that Glide loads with a placeholder drawable. The caller's list is kept by reference and
 * read directly for both the count and the rows. setSelect stores an index in this adapter.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.req.ServicePageReq;

import java.util.List;

public class BenefitAdapter extends RecyclerView.Adapter<BenefitAdapter.ViewHolder> {
    private Context mContext;
    private List<ServicePageReq.ServiceBuyCarWelfareBean.ServiceBuyCarWelfareDetailListBean> mList;

    /**
     * Holds -1 until setSelect stores another index.
     */
    private int select = -1;
    public BenefitAdapter(Context context, List<ServicePageReq.ServiceBuyCarWelfareBean.ServiceBuyCarWelfareDetailListBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_benefit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        // The holder's current adapter position is used, and the bind stops when that position is
        // outside the list.
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= mList.size()) return;

        ServicePageReq.ServiceBuyCarWelfareBean.ServiceBuyCarWelfareDetailListBean benefit = mList.get(position);

        holder.text.setText(benefit.getTitle());
        // The placeholder drawable shows while the image URL loads.
        Glide.with(mContext).load(benefit.getImageUrl()).placeholder(R.drawable.ic_battery_fix).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setSelect(int select) {
        this.select = select;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
        }
    }

}
