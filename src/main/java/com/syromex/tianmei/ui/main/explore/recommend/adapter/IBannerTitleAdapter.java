/*
 * Feeds a banner with activity entries, each page inflated from item_banner_title to show an
 * image, a "current/total" counter and a title. The holder looks up its three child views once,
 * when the page is created. Binding then loads the entry's image URL through GlideUtil, using one
 * placeholder resource for both slots, and fills the two texts. The context kept by the
 * constructor serves both inflation and image loading.
 */
package com.syromex.tianmei.ui.main.explore.recommend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.car.entity.req.ServicePageReq;
import com.syromex.tianmei.utils.GlideUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class IBannerTitleAdapter extends BannerAdapter<ServicePageReq.ActivityListBean, IBannerTitleAdapter.BannerViewHolder> {

    @Override
    public IBannerTitleAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new IBannerTitleAdapter.BannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_banner_title, parent, false));
    }

    @Override
    public void onBindView(BannerViewHolder holder, ServicePageReq.ActivityListBean data, int position, int size) {
        GlideUtil.loadImgByImgUrl(mContext, data.getImageUrl(), R.mipmap.icon_image_holder_full,
                R.mipmap.icon_image_holder_full, holder.iv_pic);
        // position is zero-based and the int addition runs before concatenation, so the first of
        // five pages shows "1/5".
        holder.tv_position.setText(position + 1 + "/" + size);
        // A null title clears the text view.
        if (data.getTitle() != null) {
            holder.tv_title.setText(data.getTitle());
        } else {
            // Holders are recycled, so without this a page could keep the title bound from an
            // earlier entry.
            holder.tv_title.setText("");
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_pic;
        public TextView tv_position;
        public TextView tv_title;

        BannerViewHolder(View view) {
            super(view);
            // Lookups run once per holder so binding touches only cached views; findViewById
            // yields null for an id absent from the inflated layout.
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_position = view.findViewById(R.id.tv_position);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Used by onCreateHolder for the inflater; inflation passes parent only for layout params,
     * with attachToRoot false so the banner's list attaches the view itself.
     */
    private Context mContext;

    public IBannerTitleAdapter(Context context, List<ServicePageReq.ActivityListBean> list) {
        super(list);
        mContext = context;
    }
}
