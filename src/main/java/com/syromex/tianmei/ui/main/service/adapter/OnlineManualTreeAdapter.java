/*
 * Renders a tree of ItemNode rows by handing each row to a registered node provider,
 * ParentProvider or ChildProvider, chosen by the item type the node reports.
 */
package com.syromex.tianmei.ui.main.service.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.ItemNode;
import com.syromex.tianmei.ui.main.service.act.online_manual.provider.ChildProvider;
import com.syromex.tianmei.ui.main.service.act.online_manual.provider.ParentProvider;

import java.util.List;

public class OnlineManualTreeAdapter extends BaseNodeAdapter {

    public static final int EXPAND_COLLAPSE_PAYLOAD = 110;

    public OnlineManualTreeAdapter() {
        super();

        addNodeProvider(new ParentProvider());
        addNodeProvider(new ChildProvider());
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        // Every element must be an ItemNode; any other BaseNode makes this cast throw
        // ClassCastException.
        return ((ItemNode)data.get(position)).getItemType();
    }
}
