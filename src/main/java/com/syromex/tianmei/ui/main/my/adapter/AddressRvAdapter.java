/*
 * Binds a list of address entries to rows that show name, phone number and address. The entry's
 * default flag switches both the default tag and the checked or unchecked icon. Entries reach the
 * adapter through the IData interface, so any model that implements it can be listed.
 */
package com.syromex.tianmei.ui.main.my.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;

import java.util.List;

public class AddressRvAdapter extends BaseQuickAdapter<AddressRvAdapter.IData, BaseViewHolder> {

    public AddressRvAdapter(List<IData> dataList) {
        super(R.layout.item_address_rv_adapter, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, IData item) {
        // The default tag uses INVISIBLE rather than GONE, so it keeps its space and rows line up
        // whatever the flag.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_phoneNo, item.getPhoneNo())
                .setText(R.id.tv_address, item.getAddress())
                .getView(R.id.tv_default).setVisibility(item.isDefault() ? View.VISIBLE : View.INVISIBLE);
        AppCompatImageView iv_default = helper.getView(R.id.iv_default);
        iv_default.setImageResource(item.isDefault() ? R.drawable.icon_checked : R.drawable.icon_uncheck);
    }

    /**
     * Row model the adapter reads. getId is not used when binding.
     */
    public interface IData {
        String getId();

        String getName();

        String getPhoneNo();

        String getAddress();

        boolean isDefault();
    }
}
