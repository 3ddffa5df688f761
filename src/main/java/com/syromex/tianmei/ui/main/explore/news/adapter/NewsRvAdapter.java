/*
 * Binds NewsEntity items to one of two layouts chosen by item type: TYPE_MAIN gets a large
 * full-width cover card, and TYPE_OTHER gets a row whose title highlights the entity's words. Both
 * paths show the relative time from DateUtil and the first cover image, loaded with Glide with
 * rounded corners. They also show the comment count and a read count that adds the invented reads
 * to the real ones, e.g. 100 + 23 shows "123".
 */
package com.syromex.tianmei.ui.main.explore.news.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;
import com.syromex.tianmei.utils.CommonTools;
import com.syromex.tianmei.utils.DateUtil;
import com.syromex.tianmei.utils.GlideCornerTransform;
import com.syromex.tianmei.widget.ImageTextView;

import java.util.List;

public class NewsRvAdapter extends BaseMultiItemQuickAdapter<NewsEntity, BaseViewHolder> {


    /**
     * Item type keys, each tied to a layout in the constructor; the category screen sets every
     * item to TYPE_OTHER.
     */
    public static int TYPE_MAIN = 0;
    public static int TYPE_OTHER = 1;

    public NewsRvAdapter(List<NewsEntity> data) {
        super(data);
        addItemType(TYPE_MAIN, R.layout.item_news_main_rv_adapter);
        addItemType(TYPE_OTHER, R.layout.item_news_search_rv_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity item) {
        // Dispatches on the holder's view type, so any type other than TYPE_MAIN gets the
        // TYPE_OTHER binding.
        if (helper.getItemViewType() == TYPE_MAIN) {
            injectMain(helper, item);
        } else {
            injectOther(helper, item);
        }
    }

    private void injectOther(BaseViewHolder helper, NewsEntity item) {

        // Example: title "daily news" with words "news" gives start 5 and end 9, coloring those
        // four characters; an empty key makes indexOf return 0, so start and end are both 0 and
        // nothing is colored.
        String key = TextUtils.isEmpty(item.getWords()) ? "" : item.getWords();
        String title = item.getTitle();
        int start = title.indexOf(key);
        int end = start + key.length();

        // A key absent from the title also collapses to an empty 0..0 span instead of a negative
        // index.
        if (start < 0) {
            start = 0;
            end = 0;
        }

        SpannableString list = new SpannableString(title);
        list.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.tm_4A9CD6)),
                start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_itemNewsTitle, list);
        helper.setText(R.id.tv_itemNewsTime, DateUtil.parse2TimeSub(item.getCreateTime(), item.getUpdateTime()));

        ImageView imgPic = helper.getView(R.id.img_itemNewsPic);
        ImageTextView itvComment = helper.getView(R.id.itv_itemComment);
        ImageTextView itvViewCount = helper.getView(R.id.itv_itemViewCount);

        //2.图片
        Glide.with(getContext())
                .load(item.getCovers().get(0))
                .transform(new GlideCornerTransform(getContext(), 2))
                .placeholder(R.mipmap.icon_image_holder_alpha)
                .into(imgPic);

        //3.评论数
        itvComment.setText("" + item.getCommentCount());
        //4.阅读量
        itvViewCount.setText("" + (item.getInventedRead() + item.getReadCount()));
    }

    private void injectMain(BaseViewHolder helper, NewsEntity item) {
        //0.标题
        helper.setText(R.id.tv_itemNewsMainTitle, item.getTitle());
        //1.小时前
        helper.setText(R.id.tv_itemNewsMainTime, DateUtil.parse2TimeSub(item.getCreateTime(), item.getUpdateTime()));

        ImageView imgPic = helper.getView(R.id.img_itemNewsMainPic);
        int screenWidth = CommonTools.getScreenWidth(getContext());
        int margin = CommonTools.dip2px(getContext(), 20.0F);
        // Cover height is 0.448 of the width left after two margins: a 1080 px screen with a 60 px
        // margin gives (1080 - 120) * 0.448 = 430.08, cast to 430.
        int height = (int) ((screenWidth - CommonTools.dip2px(getContext(), 20.0F) * 2) * 0.448);

        ViewGroup.LayoutParams layoutParams = imgPic.getLayoutParams();
        // The view spans the whole screen width, and the padding below insets the image by the
        // same margin on each side.
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        imgPic.setLayoutParams(layoutParams);
        //左右留白20dp
        imgPic.setPadding(margin, 0, margin, 0);

        TextView itvComment = helper.getView(R.id.itv_itemMainComment);
        TextView itvViewCount = helper.getView(R.id.itv_itemMainViewCount);

        //2.图片
        Glide.with(getContext())
                .load(item.getCovers().get(0))
                .transform(new GlideCornerTransform(getContext(), 2))
                .placeholder(R.mipmap.icon_image_holder_full_alpha)
                .into(imgPic);

        //3.评论数
        itvComment.setText("" + item.getCommentCount());
        //4.阅读量
        itvViewCount.setText("" + (item.getInventedRead() + item.getReadCount()));
    }
}
