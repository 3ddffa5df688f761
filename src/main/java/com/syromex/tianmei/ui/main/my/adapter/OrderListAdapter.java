/*
 * Binds order entities through the IData interface into one row layout: time, state text and
 * colour, goods picture, title, count, price, style, paid amount, an action button and a belong
 * tag. Colours, drawables and button text arrive already resolved from the entity, and the adapter
 * decides only visibility from the state fields.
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
import com.syromex.tianmei.utils.GlideCornerTransform;

import java.util.List;
import java.util.Locale;

public class OrderListAdapter extends BaseQuickAdapter<OrderListAdapter.IData, BaseViewHolder> {

    public OrderListAdapter(List<IData> data) {
        super(R.layout.item_order_rv_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IData item) {
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_orderState, item.getOrderStateStr());
        helper.setTextColorRes(R.id.tv_orderState, item.getOrderStateTextColor());
        AppCompatImageView iv_pic = helper.getView(R.id.iv_pic);
        Glide.with(getContext())
                .load(item.getGoodsPicUrl())
                .transform(new GlideCornerTransform(getContext(), 0))
                .placeholder(R.mipmap.icon_image_holder)
                .into(iv_pic);
        // The title is parsed as HTML so markup in it renders; the count is formatted as, for a
        // count of 3, "x3".
        helper.setText(R.id.tv_title, Html.fromHtml(item.getTitle()));
        helper.setText(R.id.tv_count, String.format(Locale.CHINA, "x%d", item.getCount()));
        helper.setText(R.id.tv_price, item.getShowPrice());
        helper.setTextColorRes(R.id.tv_price, R.color.red);
        helper.setText(R.id.tv_goodsStyle, item.getStyleName());
        helper.setText(R.id.tv_payPrice, String.format("支付金额：%s", item.getPayPrice()));
        TextView action_pay = helper.getView(R.id.action_pay);

        // Hides the action button for state 1 unless belong is 1, for states 5 and 6, and for
        // state 4 once isComment is 1; for example state 4 with isComment 0 shows it, while state
        // 1 with belong 2 hides it.
        if ((item.getOrderState() == 1 && item.getBelong() != 1) ||
                item.getOrderState() == 6 || item.getOrderState() == 5 ||
                (item.getOrderState() == 4 && item.getIsComment() == 1)) {
            // Only visibility changes here, so the button keeps the text, colour and background
            // from the item this recycled view last showed.
            action_pay.setVisibility(View.INVISIBLE);
        } else {
            if (item.getorderAttributeId() != null && item.getorderAttributeId().equals("2") && item.getOrderState() == 5) {
                action_pay.setVisibility(View.INVISIBLE);
            } else {
                action_pay.setVisibility(View.VISIBLE);

            }

            // Text, colour and background are set on every shown bind so a recycled row takes this
            // item's values.
            helper.setTextColorRes(R.id.action_pay, item.getActionPayTextColor());
            action_pay.setText(item.getActionPayText());
            action_pay.setBackgroundResource(item.getActionPayBgDrawable());
        }

        final TextView tv_belong = helper.getView(R.id.tv_belong);

        // Visibility is set on every bind, but text and styling only when the tag is shown, since
        // an invisible tag is not seen.
        tv_belong.setVisibility(item.isShowBelongTag() ? View.VISIBLE : View.INVISIBLE);
        if (item.isShowBelongTag()) {
            tv_belong.setText(item.getBelongText());
            tv_belong.setBackgroundResource(item.getBelongBgDrawable());
            helper.setTextColorRes(R.id.tv_belong, item.getBelongTextColor());
        }
    }

    /**
     * Data an order row must supply; the int colour and drawable getters must return resource ids,
     * since they are passed to setTextColorRes and setBackgroundResource.
     */
    public interface IData {

        String getTitle();

        int getCount();

        String getShowPrice();

        String getStyleName();

        String getOrderSn();

        String getOrderId();

        String getAfterSalesId();

        int getBelong();

        int getOrderState();

        String getOrderStateStr();

        int getOrderStateTextColor();

        String getActionPayText();

        int getActionPayBgDrawable();

        int getActionPayTextColor();

        boolean isShowBelongTag();

        String getBelongText();

        int getBelongTextColor();

        int getBelongBgDrawable();

        String getTime();

        String getGoodsPicUrl();

        int getIsAfterSales();//标识是否可以申请售后

        String getPayPrice();

        int getIsComment();

        int getAfterSalesStatus();

        String getorderAttributeId();
    }
}
