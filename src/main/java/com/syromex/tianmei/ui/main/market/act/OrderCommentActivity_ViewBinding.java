/*
 * Binds the order comment screen's picture, several text labels, the comment input, an image list
 * and the commit view into the activity's fields, and nulls those nine fields on unbind. No
 * listener is attached to any of them, so the commit view responds to taps only if the activity
 * wires one itself.
 */
package com.syromex.tianmei.ui.main.market.act;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;

public class OrderCommentActivity_ViewBinding implements Unbinder {
    private OrderCommentActivity target;

    /**
     * Searches from the window's decor view, so it has to run after the activity's content is set.
     */
    public OrderCommentActivity_ViewBinding(OrderCommentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required, so a layout missing any of the nine ids, or giving one of them the
     * wrong type, throws here.
     */
    public OrderCommentActivity_ViewBinding(OrderCommentActivity target, View source) {
        this.target = target;

        target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", AppCompatImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvBelong = Utils.findRequiredViewAsType(source, R.id.tv_belong, "field 'mTvBelong'", TextView.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
        target.mTvGoodsStyle = Utils.findRequiredViewAsType(source, R.id.tv_goodsStyle, "field 'mTvGoodsStyle'", TextView.class);
        // The input is bound as an AppCompatEditText, and the image list as a plain RecyclerView
        // with no adapter or layout manager set here.
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", AppCompatEditText.class);
        target.mImages = Utils.findRequiredViewAsType(source, R.id.images, "field 'mImages'", RecyclerView.class);
        // Bound as a TextView from the commit id, so a layout that gives commit a type outside
        // TextView fails this cast.
        target.mActionCommit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'mActionCommit'", TextView.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind has already run, so a second call throws instead of nulling
        // the fields twice.
        OrderCommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvPic = null;
        target.mTvTitle = null;
        target.mTvBelong = null;
        target.mTvCount = null;
        target.mTvPrice = null;
        target.mTvGoodsStyle = null;
        target.mEtContent = null;
        target.mImages = null;
        target.mActionCommit = null;
    }
}
