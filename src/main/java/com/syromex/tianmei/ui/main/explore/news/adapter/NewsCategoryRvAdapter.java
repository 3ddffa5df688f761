/*
 * Lists category names, binding each CategoryTreeListEntity's name into the text view of the
 * item_news_header_1 layout.
 */
package com.syromex.tianmei.ui.main.explore.news.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.news.entity.CategoryTreeListEntity;

public class NewsCategoryRvAdapter extends BaseQuickAdapter<CategoryTreeListEntity, BaseViewHolder> {
    public NewsCategoryRvAdapter() {
        super(R.layout.item_news_header_1);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryTreeListEntity item) {
        helper.setText(R.id.tv_itemNewsHeader1, item.getCategoryName());
    }


}
