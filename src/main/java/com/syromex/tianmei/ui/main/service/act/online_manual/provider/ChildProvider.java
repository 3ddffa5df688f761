/*
 * Draws and handles taps on the child rows, view type 2, of the manual tree. convert colours the
 * title and dot from the node's checked flag. onClick marks only the tapped child as checked in
 * the adapter's data list and redraws. It then passes the child's content to LinkIntroduceActivity
 * through the static RequestUrl.linkIntroduceContent field before starting that screen.
 */
package com.syromex.tianmei.ui.main.service.act.online_manual.provider;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.ui.LinkIntroduceActivity;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.ItemNode;

import java.util.List;

public class ChildProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Must equal the item type 2 set on child nodes in OnlineManualNextActivity.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_online_manual_next_second_provider;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode baseNode) {
        ItemNode entity = (ItemNode) baseNode;
        TextView title = helper.getView(R.id.title);
        title.setText(entity.getTitle());
        title.setTextColor(getContext().getResources().getColor(entity.isChecked()?R.color.tm_00b8d1:R.color.tm_333333));
        View dot = helper.getView(R.id.dot);
        dot.setBackgroundResource(entity.isChecked()?R.drawable.shape_dot_blue:R.drawable.shape_dot_gray);


    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        BaseNodeAdapter adapter = getAdapter();
        if (adapter==null){
            return;
        }
        List<BaseNode> list = adapter.getData();
        // i and position are both indexes into adapter.getData(), so only the tapped row is
        // checked and every other type-2 row is cleared, leaving one highlighted.
        for (int i=0;i<list.size();i++){
            // Every node is cast to ItemNode, so the adapter must hold only ItemNode entries, as
            // OnlineManualNextActivity builds them.
            ItemNode itemNode = (ItemNode) list.get(i);
            if (itemNode.getItemType()==2){
                if (i==position){
                    itemNode.setChecked(true);
                }else {
                    itemNode.setChecked(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        ItemNode node = (ItemNode) data;

        // The content travels through this static field, not the intent; the Link extra carries
        // only the title.
        RequestUrl.linkIntroduceContent=node.getContent();
        getContext().startActivity(new Intent(getContext(), LinkIntroduceActivity.class).putExtra("link",new Link(1, node.getTitle(), null, "")));

    }

}
