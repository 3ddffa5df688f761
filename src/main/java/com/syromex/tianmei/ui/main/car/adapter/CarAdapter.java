/*
 * Binds car entries of the nested Dummy interface to a list. Each row has a rounded cover, an
 * optional review-status tag, a name and a code. A row tap passes the position and the item to the
 * listener set through setOnItemClickListener, which is read only at tap time. getItemViewType
 * returns each item's own type(), usually one of TYPE_CAR, TYPE_AUTH_CAR or TYPE_MINE, but
 * onCreateViewHolder inflates the same layout for every type.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

public class CarAdapter extends RecyclerView.Adapter<CarAdapter.ViewHolder> {
    private Context mContext;
    private List<Dummy> mList;
    private OnItemClickListener<Dummy> onItemClickListener;

    public CarAdapter(Context context, List<Dummy> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // For an out-of-range position or a null item, the call falls back to RecyclerView's
        // default of 0, which is none of the interface's type constants.
        if (position >= 0 && position < this.mList.size()) {
            Dummy dummy = this.mList.get(position);
            if (dummy != null) {
                return dummy.type();
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        final int position = holder.getAdapterPosition();
        if (position < 0 || position >= mList.size()) return;

        Dummy car = mList.get(position);
        // A new GlideCornerTransform is built on each bind, and the default car image shows until
        // the cover loads.
        Glide.with(mContext).load(car.getCover()).transform(new GlideCornerTransform(mContext, 4))
                .placeholder(R.mipmap.icon_image_default_car).into(holder.cover);

        // Tag 0 hides the status row. Tag 1 shows the first status text in teal, and any other
        // nonzero tag, for example 2 or -1, shows the second status text in gray.
        int tag= car.getTag();
        if (tag!=0) {
            holder.ll_isshow.setVisibility(View.VISIBLE);
            if (tag ==1){
                holder.tag.setText("审核中");
                holder.tag.setTextColor(Color.parseColor("#07BCBF"));
            }else {
                holder.tag.setText("审核不通过");
                holder.tag.setTextColor(Color.parseColor("#B3B5B8"));
            }
        } else {
            holder.ll_isshow.setVisibility(View.GONE);
        }

        holder.textCode.setText(Utils.checkString(car.getCode()));
        holder.textName.setText(Utils.checkString(car.getName()));
        // The lambda captures the position and the item from this bind, and it does nothing while
        // no listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v, position, car);
            }
        });

        // Visibility is set in both branches, so a recycled row never keeps the hidden or shown
        // code of the item it showed before. An invalid item keeps its name but hides its code.
        if (!car.valid()) {
            holder.textCode.setVisibility(View.GONE);
        } else {
            holder.textCode.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener<Dummy> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView tag;
        TextView textName;
        TextView textCode;

        LinearLayout ll_isshow;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            tag = itemView.findViewById(R.id.tag);
            textCode = itemView.findViewById(R.id.code);
            textName = itemView.findViewById(R.id.name);
            ll_isshow = itemView.findViewById(R.id.ll_isshow);

        }
    }

    /**
     * type() values are returned as view types, so an implementation should return one of these
     * three constants.
     */
    public interface Dummy {
        int TYPE_CAR = 1, TYPE_AUTH_CAR = 2, TYPE_MINE = 3;

        String getCover();
        int getTag();
        String getName();
        String getCode();
        boolean valid();
        int type();
    }
}
