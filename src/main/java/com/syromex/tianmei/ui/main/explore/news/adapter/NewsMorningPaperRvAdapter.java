/*
 * Lists news titles, binding each NewsEntity's title into the text view of the item_news_header_2
 * layout.
 */
package com.syromex.tianmei.ui.main.explore.news.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.news.entity.NewsEntity;

public class NewsMorningPaperRvAdapter extends BaseQuickAdapter<NewsEntity, BaseViewHolder> {

    public NewsMorningPaperRvAdapter() {
        super(R.layout.item_news_header_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEntity item) {
        helper.setText(R.id.tv_itemNewsHeader2, item.getTitle());
    }
}
