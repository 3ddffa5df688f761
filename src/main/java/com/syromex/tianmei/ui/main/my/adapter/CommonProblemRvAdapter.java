/*
 * Shows a list of common-problem entries, each row displaying only the entry's title.
 */
package com.syromex.tianmei.ui.main.my.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.my.entity.CommonProblemEntity;

import java.util.List;

public class CommonProblemRvAdapter extends BaseQuickAdapter<CommonProblemEntity, BaseViewHolder> {

    public CommonProblemRvAdapter(List<CommonProblemEntity> dataList) {
        super(R.layout.item_common_problem_rv_adapter, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonProblemEntity item) {
        helper.setText(R.id.tv_itemText, item.getTitle());
    }
}
