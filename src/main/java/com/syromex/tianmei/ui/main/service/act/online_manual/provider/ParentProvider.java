/*
 * Draws the parent rows, view type 1, of the manual tree with a title and an arrow turned by
 * expansion state. A full bind sets the arrow angle at once. A tap expands or collapses the node
 * through the adapter with EXPAND_COLLAPSE_PAYLOAD. The payload bind then animates the arrow to
 * its new angle without redrawing the whole row.
 */
package com.syromex.tianmei.ui.main.service.act.online_manual.provider;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.service.act.online_manual.entity.ItemNode;
import com.syromex.tianmei.ui.main.service.adapter.OnlineManualTreeAdapter;

import java.util.List;

public class ParentProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Must equal the item type 1 set on parent nodes in OnlineManualNextActivity.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_online_manual_next_first_provider;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode baseNode) {
        ItemNode entity = (ItemNode) baseNode;
        helper.setText(R.id.title,entity.getTitle());
        // A full bind resets the image and sets the angle without animation, so a reused row view
        // shows this node's angle at once.
        helper.setImageResource(R.id.arrow,R.mipmap.icon_arrow_right_gray);
        setArrowSpin(helper,baseNode,false);
    }


    @Override
    public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
        for (Object payload : payloads) {
            // EXPAND_COLLAPSE_PAYLOAD is the payload onClick passes to expandOrCollapse.
            // Only this payload animates the arrow. Any other payload is ignored.
            if (payload instanceof Integer && (int) payload == OnlineManualTreeAdapter.EXPAND_COLLAPSE_PAYLOAD) {
                setArrowSpin(helper, data, true);
            }
        }
    }
    /**
     * Change the direction of the arrow
     */
    private void setArrowSpin(BaseViewHolder helper, BaseNode data, boolean isAnimate) {
        ItemNode entity = (ItemNode) data;
        ImageView imageView = helper.getView(R.id.arrow);
        // Expanded points the arrow at 90 degrees and collapsed at 0. An animated change runs for
        // 200 ms and slows toward its end; otherwise the angle is set at once.
        if (entity.isExpanded()) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(90f).start();
            } else {
                imageView.setRotation(90f);
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(0f).start();
            } else {
                imageView.setRotation(0f);
            }
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // Expansion is animated and notified with EXPAND_COLLAPSE_PAYLOAD. This routes the parent's rebind to
        // the payload overload, so only the arrow animates.
        getAdapter().expandOrCollapse(position, true, true, OnlineManualTreeAdapter.EXPAND_COLLAPSE_PAYLOAD);
    }

}
