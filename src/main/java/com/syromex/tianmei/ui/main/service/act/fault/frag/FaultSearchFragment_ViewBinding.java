/*
 * Binds a FaultSearchFragment's search input, history and hot-tag flow layouts, result list and
 * refresh views from its root view, and sends debounced taps on the cancel and clear-history
 * controls to one onClick(View). Those two clickable views get no fragment fields; they are kept
 * only in this binder so unbind can detach their listeners. unbind nulls every bound field and
 * listener and throws if called twice.
 */
package com.syromex.tianmei.ui.main.service.act.fault.frag;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syromex.tianmei.R;
import com.syromex.tianmei.widget.FlowLayout;
import com.syromex.tianmei.widget.refresh.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class FaultSearchFragment_ViewBinding implements Unbinder {
  private FaultSearchFragment target;

  private View view2131296338;

  private View view2131296541;

  public FaultSearchFragment_ViewBinding(final FaultSearchFragment target, View source) {
    this.target = target;

    View view;
    // Bound as a plain View with no type check, unlike the typed lookups that follow.
    target.layout_search_history = Utils.findRequiredView(source, R.id.layout_search_history, "field 'layout_search_history'");
    target.mInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'mInput'", AppCompatEditText.class);
    target.mFlowLHistory = Utils.findRequiredViewAsType(source, R.id.flowL_history, "field 'mFlowLHistory'", FlowLayout.class);
    target.mHotText = Utils.findRequiredViewAsType(source, R.id.hot_text, "field 'mHotText'", TextView.class);
    target.mFlowLHot = Utils.findRequiredViewAsType(source, R.id.flowL_hot, "field 'mFlowLHot'", FlowLayout.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRefreshStatus = Utils.findRequiredViewAsType(source, R.id.refreshStatus, "field 'mRefreshStatus'", RefreshLayout.class);
    // The description names only the method, since no field is bound; a missing cancel view still
    // throws here.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    // Stored because this is the only reference to the cancel view that unbind can use.
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same onClick with the clicked view, so the handler has to
        // tell them apart by that view.
        target.onClick(p0);
      }
    });
    // Reuses the local view variable; the previous view is already saved in view2131296338.
    view = Utils.findRequiredView(source, R.id.iv_clearHistory, "method 'onClick'");
    view2131296541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FaultSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_search_history = null;
    target.mInput = null;
    target.mFlowLHistory = null;
    target.mHotText = null;
    target.mFlowLHot = null;
    target.mRvContent = null;
    target.mRefresh = null;
    target.mRefreshStatus = null;

    // Listeners are removed after the fields are nulled, which works because these two views are
    // reached through the binder's own fields.
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
    view2131296541.setOnClickListener(null);
    view2131296541 = null;
  }
}
