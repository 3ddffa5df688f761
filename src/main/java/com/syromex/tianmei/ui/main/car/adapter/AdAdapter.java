/*
 * Supplies the pages of a banner carousel. Each page shows a cover image loaded with Glide and a
 * caption built from the item's name, and has two tappable areas that pass the page position and
 * the item to optional listeners. The listeners are set through setters and read only when a tap
 * happens, so a listener set after pages were bound still receives their taps. Any implementation
 * of the nested Dummy interface can serve as an item.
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
import com.syromex.tianmei.utils.Utils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AdAdapter extends BannerAdapter<AdAdapter.Dummy, AdAdapter.ViewHolder> {
    private Context mContext;
    private OnItemClickListener<Dummy> onItemActionDetailClickListener;
    private OnItemClickListener<Dummy> onItemButtonOrderClickListener;

    public AdAdapter(Context context, List<Dummy> list) {
        super(list);
        mContext = context;
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent supplies only layout params and the banner attaches
        // the view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_ad, parent, false));
    }

    @Override
    public void onBindView(ViewHolder holder, Dummy data, int position, int size) {
        // The gray color resource stays visible until the cover finishes loading.
        Glide.with(mContext).load(data.getCover()).placeholder(R.color.colorGray).into(holder.cover);
        // The name is placed inside the caption pattern, so a name N gives the text 了解N详情.
        holder.textDetail.setText(String.format("了解%s详情", Utils.checkString(data.getName())));
        // The null check makes taps do nothing until a listener has been set; the position and
        // item are the ones captured during this bind.
        holder.actionDetail.setOnClickListener(v -> {
            if (onItemActionDetailClickListener != null) {
                onItemActionDetailClickListener.onClick(v, position, data);
            }
        });
        holder.buttonOrder.setOnClickListener(v -> {
            if (onItemButtonOrderClickListener != null) {
                onItemButtonOrderClickListener.onClick(v, position, data);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView textDetail;
        private View buttonOrder;
        private View actionDetail;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            textDetail = itemView.findViewById(R.id.text_detail);
            actionDetail = itemView.findViewById(R.id.action_detail);
            buttonOrder = itemView.findViewById(R.id.button_order);
        }
    }

    public void setOnItemActionDetailClickListener(OnItemClickListener<Dummy> onItemActionDetailClickListener) {
        this.onItemActionDetailClickListener = onItemActionDetailClickListener;
    }

    public void setOnItemButtonOrderClickListener(OnItemClickListener<Dummy> onItemButtonOrderClickListener) {
        this.onItemButtonOrderClickListener = onItemButtonOrderClickListener;
    }

    /**
     * This adapter reads only the cover and the name; the detail and order links travel with the
     * item to whichever listener receives it.
     */
    public interface Dummy {
        String getCover();

        String getName();

        String getDetailLink();

        String getOrderLink();
    }
}
