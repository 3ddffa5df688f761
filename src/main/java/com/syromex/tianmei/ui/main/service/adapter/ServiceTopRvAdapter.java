/*
 * Binds IconTitleEntity items into item_service_top rows, setting an image from getIcon and a
 * label from getTitle.
 */
package com.syromex.tianmei.ui.main.service.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.IconTitleEntity;

import java.util.List;

public class ServiceTopRvAdapter extends BaseQuickAdapter<IconTitleEntity, BaseViewHolder> {

    public ServiceTopRvAdapter(List<IconTitleEntity> data) {
        super(R.layout.item_service_top, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IconTitleEntity item) {
        // getIcon must return a drawable resource id, because it goes straight to
        // setImageResource.
        helper.setImageResource(R.id.icon, item.getIcon());
        helper.setText(R.id.text, item.getTitle());
    }
}
