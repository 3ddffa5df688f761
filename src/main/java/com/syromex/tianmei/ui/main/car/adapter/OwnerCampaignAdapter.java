/*
 * Binds a list of owner-campaign records to rows that show a cover image, loaded through
 * GlideUtil, and a title. It passes row clicks to a single OnItemClickListener with the row's
 * current adapter position.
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
import com.syromex.tianmei.ui.main.service.act.owner.OwnerCampaignEntity;
import com.syromex.tianmei.utils.GlideUtil;
import com.syromex.tianmei.utils.Utils;

import java.util.List;

/**
 * Owner campaign rows: cover image and title. A click reports the row position; the activity
 * decides where it leads.
 */
public class OwnerCampaignAdapter extends RecyclerView.Adapter<OwnerCampaignAdapter.ViewHolder> {

    private Context mContext;
    private List<OwnerCampaignEntity.RecordsBean> mList;
    private OnItemClickListener onItemClickListener;

    public OwnerCampaignAdapter(Context mContext, List<OwnerCampaignEntity.RecordsBean> mList) {
        this.mContext = mContext;
        // The list is kept by reference, so the caller's changes show up after a notify call on
        // this adapter.
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_owner_campaign, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OwnerCampaignEntity.RecordsBean bean = mList.get(position);
        GlideUtil.loadImgByImgUrl(mContext, bean.getImageUrl(), R.mipmap.icon_image_holder_full,
                R.mipmap.icon_image_holder_full, holder.iv_cover);
        holder.tv_title.setText(Utils.checkString(bean.getTitle()));
        // Each bind sets a fresh listener that reads onItemClickListener at click time, so a
        // listener set after binding still gets clicks.
        holder.itemView.setOnClickListener(v -> {
            // The bound position may be stale after an insert, so the current one is read.
            int index = holder.getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) for a row that is being removed or not
            // yet laid out, so such clicks are dropped.
            if (onItemClickListener != null && index >= 0) {
                onItemClickListener.onItemClick(v, index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the clicked row view and its position in the adapter's list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
