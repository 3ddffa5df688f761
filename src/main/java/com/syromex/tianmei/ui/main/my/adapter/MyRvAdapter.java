/*
 * Binds a list where view type 1 is an icon-and-text row with an optional red dot and right-hand
 * label, and view type 0 is a divider line layout that convert leaves untouched.
 */
package com.syromex.tianmei.ui.main.my.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.my.entity.MyItemEntity;

import java.util.List;

public class MyRvAdapter extends BaseMultiItemQuickAdapter<MyItemEntity, BaseViewHolder> {
    public MyRvAdapter(List<MyItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_my_rv_adapter);
        addItemType(0, R.layout.layout_line_with_margin_tb);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyItemEntity item) {
        if (helper.getItemViewType() == 1) {
            // Only the row whose text equals this one fixed label shows the right-hand label;
            // INVISIBLE rather than GONE keeps the row's layout the same for every item.
            if(item.getStr().equals("好车推荐官")){
                helper.getView(R.id.tvRightLabel).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.tvRightLabel).setVisibility(View.INVISIBLE);
            }
            helper.getView(R.id.red_dot).setVisibility(item.isShowRedDot() ? View.VISIBLE : View.INVISIBLE);
            helper.setImageResource(R.id.iv_itemMyIcon, item.getIds());
            helper.setText(R.id.tv_itemMyText, item.getStr());
        }
    }
}
