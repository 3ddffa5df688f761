/*
 * Shows wallpaper images, loading each entry's image URL through Glide with a GlideCornerTransform
 * built with 10. The public flage field switches the whole list between plain display and a choose
 * mode. In choose mode each row shows a chosen or unchosen marker taken from the entry's isCheck
 * field. Every click goes to the listener in either mode, and toggling isCheck or flage and
 * refreshing the list are left to the caller.
 */
package com.syromex.tianmei.ui.main.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.car.CarWallpaperActivity;
import com.syromex.tianmei.ui.main.car.entity.CarWallpaperListBean;
import com.syromex.tianmei.utils.GlideCornerTransform;

import java.util.List;

public class CarWallpaperAdapter  extends RecyclerView.Adapter<CarWallpaperAdapter.ViewHolder> {

    private Context mContext;
    private List<CarWallpaperListBean.ResultBean> mList;

    private OnItemClickListener<CarWallpaperListBean.ResultBean> onItemClickListener;
    /**
     * Read on every bind, so after changing it the caller has to notify the adapter before visible
     * rows show or hide their markers.
     */
    public boolean flage = false  ;
private CarWallpaperActivity carWallpaperActivity ;
    public CarWallpaperAdapter(Context mContext, List<CarWallpaperListBean.ResultBean> mList,CarWallpaperActivity carWallpaperActivity) {
        this.mContext = mContext;
        this.mList = mList;
        this.carWallpaperActivity = carWallpaperActivity ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_car_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        // Skips binds whose adapter position is -1 or beyond the list, e.g. while an item is being
        // removed.
        if (index < 0 || index >= mList.size()) return;
        CarWallpaperListBean.ResultBean  bean = mList.get(index);

        // A new into call on the same ImageView replaces that view's earlier Glide request, so a
        // recycled row doesn't end up showing the previous entry's image.
        Glide.with(mContext).load(bean.getImageUrl()).transform(new GlideCornerTransform(mContext, 10)).into(holder.iv_car_wallpaper);
        // Both the visibility and the marker background are set on every bind, so a recycled row
        // never keeps the previous entry's state.
        if (flage) {
            holder.iv_choose.setVisibility(View.VISIBLE);
            if (bean.isCheck) {
                holder.iv_choose.setBackgroundResource(R.mipmap.icon_car_wallpaper_choose);
            } else {
                holder.iv_choose.setBackgroundResource(R.mipmap.icon_car_wallpaper_unchoose);
            }
        } else {
            holder.iv_choose.setVisibility(View.GONE);
        }
        // The listener gets the index and entry captured at bind time.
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

    public void setOnItemClickListener(OnItemClickListener<CarWallpaperListBean.ResultBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_car_wallpaper;
        ImageView iv_choose;

        ViewHolder(View itemView) {
            super(itemView);
            iv_car_wallpaper = itemView.findViewById(R.id.iv_car_wallpaper);
            iv_choose = itemView.findViewById(R.id.iv_choose);
        }
    }
}
