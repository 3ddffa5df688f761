/*
 * Binds after-sales records to rows. Each row shows the order code, time, a title parsed as HTML,
 * the refund price, the state text and the next-step text. The picture is loaded through Glide
 * with a placeholder, and an optional ownership tag is styled from the item's own resources.
 */
package com.syromex.tianmei.ui.main.my.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;

import java.util.List;

public class AfterSalesRvAdapter extends BaseQuickAdapter<AfterSalesRvAdapter.IData, BaseViewHolder> {

    public AfterSalesRvAdapter(List<IData> dataList) {
        super(R.layout.item_after_sales_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, IData item) {
        helper.setText(R.id.tv_orderCode, item.getOrderCode())
                .setText(R.id.tv_time, item.getTime())
                .setText(R.id.tv_title, Html.fromHtml(item.getTitle()))

                .setText(R.id.tv_returnPrice, item.getReturnPrice())
                .setText(R.id.tv_orderStateText, item.getOrderStateText())
                .setText(R.id.tv_next, item.getNextText())
        ;

        AppCompatImageView iv_pic = helper.getView(R.id.iv_pic);
        Glide.with(getContext())
                .load(item.getPicUrl())
                .placeholder(R.mipmap.icon_image_holder)
                .into(iv_pic);

        TextView tv_belong = helper.getView(R.id.tv_belong);
        // The tag's text and colours are set only when it is visible. A hidden tag keeps the
        // values from an earlier recycled row, but INVISIBLE keeps them off screen while still
        // keeping its layout space.
        tv_belong.setVisibility(item.isShowBelongTag() ? View.VISIBLE : View.INVISIBLE);
        if (item.isShowBelongTag()) {
            tv_belong.setText(item.getBelongText());
            tv_belong.setBackgroundResource(item.getBelongBgDrawable());
            helper.setTextColorRes(R.id.tv_belong, item.getBelongTextColor());
        }

    }

    /**
     * Row model for the adapter. getBelongBgDrawable must return a drawable resource id, and
     * getBelongTextColor must return a colour resource id, because they are passed to
     * setBackgroundResource and setTextColorRes.
     */
    public interface IData {
        String getId();

        int getCount();

        String getPicUrl();

        String getOrderCode();

        String getTitle();

        String getTime();

        String getOrderId();

        int getAfterSalesStatus();

        String getOrderStateText();

        String getNextText();

        String getReturnPrice();

        boolean isShowBelongTag();

        int getBelong();

        int getBelongBgDrawable();

        String getBelongText();

        int getBelongTextColor();

    }
}
