/*
 * Supplies image pages to a banner from a list of BannerEntity items. Each page is a full-size
 * ImageView built in code rather than inflated. Binding loads the entry's cover URL into it
 * through GlideUtil, passing the same placeholder resource for both the loading and error slots.
 */
package com.syromex.tianmei.ui.main.explore.recommend.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.recommend.entity.BannerEntity;
import com.syromex.tianmei.utils.GlideUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class IBannerAdapter extends BannerAdapter<BannerEntity, IBannerAdapter.BannerViewHolder> {
    /**
     * Kept from the constructor because onBindView needs a context to hand to the image loader.
     */
    private Context mContext;

    public IBannerAdapter(Context context, List<BannerEntity> list) {
        super(list);
        mContext = context;
    }

    @Override
    public IBannerAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions makes each page fill the banner, and CENTER_CROP scales
        // the image uniformly so it covers the page, cropping whatever overflows.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new IBannerAdapter.BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerEntity data, int position, int size) {
        GlideUtil.loadImgByImgUrl(mContext, data.getCover(), R.mipmap.icon_image_holder_full, R.mipmap.icon_image_holder_full, holder.imageView);
    }

    /**
     * Holds the ImageView that is also the item's root view, so binding needs no view lookup.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
