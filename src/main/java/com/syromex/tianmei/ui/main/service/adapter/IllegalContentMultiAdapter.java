/*
 * Binds a list of violation items to a RecyclerView using two layouts, a summary header row and
 * per-violation detail rows. Each item's type, from MultiItemEntity's getItemType, picks a layout
 * registered in the constructor, and convert fills that layout's views from the IData getters. The
 * header passes the count, fine and points through MethodUtils.sizeAndColorSpanLastIndexString
 * with a 0.5 scale and a grey colour string, while detail rows set the same values as plain text.
 */
package com.syromex.tianmei.ui.main.service.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.utils.MethodUtils;

import java.util.List;

public class IllegalContentMultiAdapter extends BaseMultiItemQuickAdapter<IllegalContentMultiAdapter.IData, BaseViewHolder> {

    public IllegalContentMultiAdapter(List<IData> data) {
        super(data);
        // These keys must match what each item's getItemType returns, or the item has no
        // registered layout.
        addItemType(IData.TOP, R.layout.layout_illegal_car_info_top);
        addItemType(IData.CONTENT, R.layout.item_illegal_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, IData item) {
        // Any view type other than TOP, CONTENT included, falls through to the detail branch.
        switch (helper.getItemViewType()) {
            case IData.TOP:
                helper.setText(R.id.car_model, item.getCarModel());
                helper.setText(R.id.car_license, item.getCarLicense());
                helper.setText(R.id.illegal_count, MethodUtils.sizeAndColorSpanLastIndexString(item.getIllegalTimes(), 0.5f, "#FF999999"));
                helper.setText(R.id.fine, MethodUtils.sizeAndColorSpanLastIndexString(item.getFine(), 0.5f, "#FF999999"));
                helper.setText(R.id.point, MethodUtils.sizeAndColorSpanLastIndexString(item.getPoint(), 0.5f, "#FF999999"));

                break;
            default:
                helper.setText(R.id.orderNo, item.getOrderNo());
                helper.setText(R.id.time, item.getTime());
                helper.setText(R.id.address, item.getIllegalAddress());
                helper.setText(R.id.behavior, item.getIllegalBehavior());
                // The fine and point ids are also used in the header layout, but here the text is
                // set without styling.
                helper.setText(R.id.fine, item.getFine());
                helper.setText(R.id.point, item.getPoint());
        }
    }

    /**
     * Implementations report their row type through getItemType; the header-only getters have
     * defaults, so detail items need not implement them.
     */
    public interface IData extends MultiItemEntity {
        int TOP = 0;
        int CONTENT = 1;

        default String getCarModel() {
            return "";
        }

        default String getCarLicense() {
            return "";
        }

        default String getIllegalTimes() {
            return "0次";
        }

        String getOrderNo();

        String getTime();

        String getIllegalAddress();

        String getIllegalBehavior();

        String getFine();

        String getPoint();
    }
}
