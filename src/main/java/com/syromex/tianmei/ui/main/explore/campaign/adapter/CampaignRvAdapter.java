/*
 * Binds each CampaignEntity to one list row. A row shows the title with the entity's keyword
 * coloured, a cover image loaded through Glide, the place, the date range and a status tag picked
 * from activityStatus. The type given to the constructor decides whether the sign-up status text
 * shows; the no-argument constructor leaves type at 0, which hides it. CampaignViewHolder finds
 * the row's views once, so convert can write to them directly.
 */
package com.syromex.tianmei.ui.main.explore.campaign.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.syromex.tianmei.widget.ImageTextView;

import java.util.List;

public class CampaignRvAdapter extends BaseQuickAdapter<CampaignEntity, CampaignRvAdapter.CampaignViewHolder> {
    /**
     * Display mode read in convert: 1 shows the sign-up status text, and any other value hides it.
     */
    private int type;
    public static final int MY_ACTIVITY = 1;
    public CampaignRvAdapter() {
        super(R.layout.item_campaign_rv_adapter);
    }
    public CampaignRvAdapter( List<CampaignEntity> data, int type) {
        super(R.layout.item_campaign_rv_adapter, data);
        this.type = type;
    }
    @Override
    protected void convert(CampaignViewHolder holder,  CampaignEntity item) {
        // A null keyword becomes empty, and indexOf of an empty string returns 0, so start and end
        // are both 0 and no character gets coloured.
        String words = TextUtils.isEmpty(item.getWords()) ? "" : item.getWords();
        String title = item.getTitle();
        int i = title.indexOf(words);
        int start = i;
        // Example: the title "Spring Hike" with words "Hike" gives start 7 and end 11, colouring
        // the last four characters. An absent keyword gives start -1, which is reset below so
        // setSpan never gets a negative index.
        int end = start + words.length();
        // keyword not found in title: highlight nothing
        if (start < 0) {
            start = end = 0;
        }
        SpannableString ss = new SpannableString(title);
        ss.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.tm_4A9CD6)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.mTvCampaignTitle.setText(ss);
        String pic = item.getCover();
        String location = item.getPlace();
        int activityStatus = item.getActivityStatus();
        int tagResId;
        // activityStatus values 1 to 4 each pick their own tag image; 0, negative values and
        // anything above 4 fall through to the last one.
        if (activityStatus == 1) {
            tagResId = R.mipmap.icon_tag_wks_on_right;
        } else if (activityStatus == 2) {
            tagResId = R.mipmap.icon_tag_bmz_on_right;
        }else if (activityStatus == 3) {
            tagResId = R.mipmap.icon_tag_yjz_on_right;
        }else if (activityStatus == 4) {
            tagResId = R.mipmap.icon_tag_jxz_on_right;
        }else {
            tagResId = R.mipmap.icon_tag_yjs_on_right;
        }
        holder.mTagCampaign.setBackgroundResource(tagResId);
        // Loads the full URL built by getCover through GlideCornerTransform and shows the
        // placeholder until the image is ready.
        Glide.with(getContext())
                .load(pic)
                .transform(new GlideCornerTransform(getContext(), 4))
                .placeholder(R.mipmap.icon_image_holder_full_alpha)
                .into(holder.mIvCampaignPic);
        holder.mItvCampaignLocation.setText(location);
        holder.mItvCampaignTime.setText(item.getDate());
        // INVISIBLE rather than GONE keeps the view's space, so rows are laid out alike whether or
        // not the status text is shown.
        holder.getView(R.id.tv_signStatusText).setVisibility(type != 1 ? View.INVISIBLE : View.VISIBLE);
        if (type == 1) {
            String signStatusText = item.getSignStatusText();
            holder.setText(R.id.tv_signStatusText, signStatusText);
        }
    }
    /**
     * Finds the row's child views by id in the constructor, so each bind writes to these fields
     * instead of searching the view tree.
     */
    static class CampaignViewHolder extends BaseViewHolder {
        AppCompatImageView mIvCampaignPic;
        TextView mTvCampaignTitle;
        ImageTextView mItvCampaignTime;
        ImageTextView mItvCampaignLocation;
        View mTagCampaign;
        public CampaignViewHolder(View view) {
            super(view);
            mIvCampaignPic = view.findViewById(R.id.iv_campaignPic);
            mTvCampaignTitle = view.findViewById(R.id.tv_campaignTitle);
            mItvCampaignTime = view.findViewById(R.id.itv_campaignTime);
            mItvCampaignLocation = view.findViewById(R.id.itv_campaignLocation);
            mTagCampaign = view.findViewById(R.id.tagCampaign);
        }
    }


}
