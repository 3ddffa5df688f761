/*
 * Lists stores in item_store_list rows, copying name, address and hours-and-contact text, and
 * shows the call button only when the store has a phone number.
 */
package com.syromex.tianmei.ui.main.service.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;

import java.util.List;

public class StoresRvAdapter extends BaseQuickAdapter<StoresRvAdapter.IData, BaseViewHolder> {
    public StoresRvAdapter(List<IData> data) {
        super(R.layout.item_store_list, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, IData item) {
        helper.setText(R.id.storesName, item.getStoreName());
        helper.setText(R.id.address, item.getStoreAddress());
        helper.setText(R.id.storeTimeAndContact, item.getStoreTimeAndContact());
        // TextUtils.isEmpty treats both null and "" as empty; INVISIBLE rather than GONE keeps the
        // button's space, so rows keep the same layout whether or not a number exists.
        helper.getView(R.id.callPhone).setVisibility(TextUtils.isEmpty(item.getStorePhoneNo()) ? View.INVISIBLE : View.VISIBLE);
    }


    public interface IData {
        String getStoreName();

        String getStoreAddress();

        String getStoreTimeAndContact();

        String getStorePhoneNo();

        long getId();
    }
}
