package com.syromex.tianmei.ui.main.my.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.campaign.act.CampaignDetailActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicActivity;
import com.syromex.tianmei.ui.main.market.act.invoice.OrderDetailActivity;
import com.syromex.tianmei.ui.main.my.act.FeedbackDetailActivity;
import com.syromex.tianmei.ui.main.my.entity.InformListEntity;

import java.util.List;

/**
 * Works like the plain notification adapter but uses the notice layout, adds an unread marker and
 * has no "more" marker.
 */
public class InformNoticeItemRvAdapter extends BaseQuickAdapter<InformListEntity, BaseViewHolder> {

    public InformNoticeItemRvAdapter(List<InformListEntity> data) {
        super(R.layout.item_inform_notice_image_text_click, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformListEntity item) {
        inject(helper, item);
    }

    private void inject(BaseViewHolder helper, final InformListEntity item) {
        ImageView iv_pic = helper.getView(R.id.iv_pic);
        if (!TextUtils.isEmpty(item.getPic())) {
            iv_pic.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(item.getPic()).placeholder(R.mipmap.icon_image_holder).into(iv_pic);
        } else {
            iv_pic.setVisibility(View.GONE);
        }
        // Type 4 rows show their content in tv_content_move, and all other types use tv_content.
        if (item.getType() == 4) {
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
            helper.getView(R.id.tv_content_move).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_content_move).setVisibility(View.GONE);
        }

        // Must follow the type check, so empty content hides both text views for any type.
        if (TextUtils.isEmpty(item.getContent())) {
            helper.getView(R.id.tv_content).setVisibility(View.GONE);
            helper.getView(R.id.tv_content_move).setVisibility(View.GONE);
        }
        // Only an isRead of exactly "0" shows the unread marker. Null or any other value hides it.
        if (item.getIsRead() != null && (item.getIsRead().equals("0"))) {
            helper.getView(R.id.tv_plCount).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_plCount).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_desc, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
        helper.setText(R.id.tv_content_move, item.getContent());
        // Keeps the first 16 characters of the creation time. A null value or one shorter than 16
        // throws.
        helper.setText(R.id.tv_time, item.getCreateTime().substring(0, 16));

        if (item.getJump() == 1) {
            helper.getView(R.id.cl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the row read and redraws the list, so the unread marker is gone before
                    // the detail screen opens.
                    item.setIsRead("1");
                    notifyDataSetChanged();
                    // Uses the same type-to-screen mapping as the other notification adapter.
                    // Unknown types only mark the row read.
                    if (item.getType() == 1) {
                        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                        intent.putExtra(OrderDetailActivity.SN_TAG, item.getMessageId());
                        getContext().startActivity(intent);
                    } else if (item.getType() == 2) {
                        Intent intent = new Intent(getContext(), CampaignDetailActivity.class);
                        intent.putExtra("id", item.getMessageId());
                        getContext().startActivity(intent);
                    } else if (item.getType() == 4) {
                        Intent intent = new Intent(getContext(), DynamicActivity.class);
                        intent.putExtra("id", item.getMessageId());
                        getContext().startActivity(intent);
                    } else if (item.getType() == 3) {
                        Intent intent = new Intent(getContext(), FeedbackDetailActivity.class);
                        intent.putExtra("id", item.getMessageId());
                        getContext().startActivity(intent);
                    }
                }
            });
        } else {
            helper.getView(R.id.cl_content).setOnClickListener(null);
        }
    }
}
