/*
 * Shows charger style options as rows with a picture, a provider name and a round selection
 * marker. Each bind loads the picture URL through Glide with a GlideCornerTransform built with 4,
 * showing a placeholder image until it arrives. The entry's isChecked flag picks the marker
 * background. Every click goes to the listener, and the checked flags live in the entries for the
 * caller to change and refresh.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.car.entity.ChargePileStyleBean;
import com.syromex.tianmei.utils.GlideCornerTransform;

import java.util.List;

public class ChargePileStyleSwitchAdapter  extends RecyclerView.Adapter<ChargePileStyleSwitchAdapter.ViewHolder> {

    private Context mContext;
    private List<ChargePileStyleBean.RecordsBean> mList;

    private String userId;

    private OnItemClickListener<ChargePileStyleBean.RecordsBean> onItemClickListener;

    public ChargePileStyleSwitchAdapter(Context mContext, List<ChargePileStyleBean.RecordsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_pile_switch, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        // Skips the bind when the holder's adapter position is -1 or beyond the list.
        if (index < 0 || index >= mList.size()) return;
        ChargePileStyleBean.RecordsBean bean = mList.get(index);

        // The placeholder is shown until the picture loads, so a recycled row doesn't briefly show
        // another style's image.
        Glide.with(mContext).load(bean.getPicUrl()).transform(new GlideCornerTransform(mContext, 4))
                .placeholder(R.mipmap.icon_charge_pile_style_bg)
                .into(holder.car_image);

        // Both branches set a background, so a recycled row never keeps the previous entry's
        // marker.
        if (bean.isChecked()){
            holder.checkbox.setBackgroundResource(R.drawable.bg_charge_pile_choose_circle_bg);
        }else {
            holder.checkbox.setBackgroundResource(R.drawable.bg_charge_pile_unchoose_circle_bg);
        }

        holder.tv_name.setText(bean.getProviderName());

        // Clicks are forwarded whatever the checked state; the index and entry are those captured
        // at bind time.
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

    public void setOnItemClickListener(OnItemClickListener<ChargePileStyleBean.RecordsBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView checkbox;
        TextView tv_name;
        ImageView car_image;

        ViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.check_box);
            car_image = itemView.findViewById(R.id.car_image);
            tv_name = itemView.findViewById(R.id.tv_name);

        }
    }
}
