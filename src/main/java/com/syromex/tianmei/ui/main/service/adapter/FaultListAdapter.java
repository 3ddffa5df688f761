/*
 * Shows fault entries from IData objects, one row per item, using the item_fault_list layout.
 */
package com.syromex.tianmei.ui.main.service.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;

import java.util.List;

public class FaultListAdapter extends BaseQuickAdapter<FaultListAdapter.IData, BaseViewHolder> {
    public FaultListAdapter(@Nullable List<IData> data) {
        super(R.layout.item_fault_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FaultListAdapter.IData item) {
        // Only the title is bound; getContent is never read by this adapter.
        helper.setText( R.id.title, item.getTitle() );
    }

    public interface IData {
        String getTitle();

        String getContent();
    }
}
