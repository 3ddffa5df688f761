/*
 * Binds product cards from IData items: the price, an HTML-rendered description, an optional
 * status tag, and the first file's image loaded through Glide with rounded corners and a
 * placeholder. On each bind the image view is resized to a square derived from the screen width,
 * so every card in a row has the same image size.
 */
package com.syromex.tianmei.ui.main.market.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.market.entity.GoodsEntity;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.GlideCornerTransform;

import java.util.List;

public class GoodsCategoryAdapter extends BaseQuickAdapter<GoodsCategoryAdapter.IData, BaseViewHolder> {
    private boolean isRecommend;

    public GoodsCategoryAdapter(List<IData> data, boolean isRecommend) {
        super(R.layout.item_product_category, data);
        this.isRecommend = isRecommend;
    }

    @Override
    protected void convert(BaseViewHolder helper, IData item) {

        helper.setText(R.id.price_pro, item.getProPrice());
        // Html.fromHtml renders any markup in the description rather than showing the tags as
        // text.
        helper.setText(R.id.desc_pro, Html.fromHtml(item.getProDesc()));
        ImageView image = helper.getView(R.id.image_pro);
        int width = CommonTools.getScreenWidth(getContext());
        int padding = CommonTools.dip2px(getContext(), 20);
        // The square side is half the screen width minus 40dp. For example, a 1080px-wide screen
        // at density 3 gives 540 − 120 = 420px.
        padding = width / 2 - CommonTools.dip2px(getContext(), 20) * 2;
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = padding;
        layoutParams.height = padding;
        image.setLayoutParams(layoutParams);

        TextView tv_belong = helper.getView(R.id.tv_belong);
        // Visibility is set on every bind because rows are recycled. INVISIBLE keeps the tag's
        // space, so rows with and without a tag stay the same height.
        tv_belong.setVisibility(item.isShowBelongTag() ? View.VISIBLE : View.INVISIBLE);
        if (item.isShowBelongTag()) {
            tv_belong.setText(item.getBelongText());
            tv_belong.setBackgroundResource(item.getBelongBgDrawable());
            // The item supplies resource ids here: a drawable for the background and a color
            // resource for the text.
            helper.setTextColorRes(R.id.tv_belong, item.getBelongTextColor());
        }
        // Only the first file's URL is shown; with a null or empty files list, the URL stays an
        // empty string.
        String url = "";
        if (item.getFilesList() != null && !item.getFilesList().isEmpty()) {
            url = item.getFilesList().get(0).getUrl();
        }

        Glide.with(getContext())
                .load(url)
                .transform(new GlideCornerTransform(getContext(), 2))
                .placeholder(R.mipmap.icon_image_holder_alpha)
                .into(image);
    }


    /**
     * Row contract. convert reads the files list, price, description and the four tag members;
     * getBelongBgDrawable and getBelongTextColor must return resource ids.
     */
    public interface IData {

        List<GoodsEntity.FilesListBean> getFilesList();

        List<String> getPicUrlList();

        String getProPrice();

        String getProDesc();

        int getType();

        String getId();

        int getBelong();

        /**
         * 状态标签
         */
        boolean isShowBelongTag();

        /**
         * 状态文字
         */
        String getBelongText();

        /**
         * 状态背景
         */
        int getBelongBgDrawable();

        /**
         * 状态文字颜色
         */
        int getBelongTextColor();

    }
}
