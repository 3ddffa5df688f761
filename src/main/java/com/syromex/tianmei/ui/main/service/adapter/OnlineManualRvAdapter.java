/*
 * Shows a list of titles, one item_online_manual_content row per IData, with convert writing only
 * getTitle into the title view.
 */
package com.syromex.tianmei.ui.main.service.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;

import java.util.List;

public class OnlineManualRvAdapter extends BaseQuickAdapter<OnlineManualRvAdapter.IData, BaseViewHolder> {
    public OnlineManualRvAdapter(List<IData> data) {
        super(R.layout.item_online_manual_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IData item) {
        helper.setText(R.id.title, item.getTitle());
    }


    public interface IData {
        default String getTitle() {
            return "";
        }

        /**
         * getId is never read by this adapter; only the title is bound.
         */
        String getId();
    }

}
