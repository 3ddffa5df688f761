/*
 * Hosts a RecyclerView inside a SmartRefreshLayout, with a FrameLayout hint that replaces them
 * when there is no data. onViewCreated finds the three views by id, installs the layout manager
 * and the adapter, and sends pull-to-refresh as onRefreshLayoutEvent(true) and load-more as
 * onRefreshLayoutEvent(false). Subclasses load data in that hook, fill the adapter, then call
 * onLoadFinish and showEmptyView. The adapter is built once by onBuildAdapter and cached. One
 * loading dialog at a time is kept in a field and driven by showLoading and dismissLoading.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.syromex.tianmei.R
import com.syromex.tianmei.base.fragment.BaseFragment
import com.syromex.tianmei.dialog.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

abstract class BaseListFragment<T : Any, P> : BaseFragment<P>() {

    private var vRefresh: SmartRefreshLayout? = null  //刷新控件
    private var vList: RecyclerView? = null  //列表
    private var vLoadHint: FrameLayout? = null //无数据显示
    /**
     * Cached by getAdapter and left alone in onDestroyView, so a re-created view gets the same
     * adapter with the data it already holds.
     */
    private var adapter: ListViewAdapter<T>? = null //列表适配器
    /**
     * Holds at most one dialog; showLoading replaces it and dismissLoading clears it.
     */
    private var mDialog: LoadingDialog? = null //数据加载Dialog

    //显示加载框
    protected fun showLoading(tips: String = "正在加载...") {
        // Every call builds a new dialog and replaces the field; any earlier one is dismissed
        // first.
        dismissLoading()
        this.mDialog = LoadingDialog(mContext)
        mDialog!!.setTips(tips)
        mDialog!!.show()
    }

    //隐藏加载框
    protected fun dismissLoading() {
        // A dialog that was never shown or was already closed is not dismissed again.
        if (this.mDialog != null) {
            if (mDialog!!.isShowing) mDialog!!.dismiss()
        }
        // Cleared in every case, so the next showLoading always builds a fresh dialog.
        this.mDialog = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vRefresh = view.findViewById(R.id.vRefresh)
        vList = view.findViewById(R.id.vList)
        vLoadHint = view.findViewById(R.id.vLoadHint)
        val manager = getListLayoutManager()
        // Goes through getListView, so a subclass that overrides it receives the layout manager.
        getListView()?.layoutManager = manager
        // Keeps recyclerView updated after notifyItemChanged.
        val itemAnimator = vList?.itemAnimator
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        vList?.adapter = getAdapter()
        getRefreshLayout()?.setRefreshFooter(ClassicsFooter(view.context))
        // Load-more reaches the shared hook with false and pull-to-refresh reaches it with true,
        // so one override handles both gestures.
        getRefreshLayout()?.setOnLoadMoreListener {
            onRefreshLayoutEvent(false)
        }
        getRefreshLayout()?.setOnRefreshListener {
            onRefreshLayoutEvent(true)
        }

    }

    override fun onDestroyView() {
        // Only the view references are dropped here; the adapter and any loading dialog survive
        // past the view.
        this.vRefresh = null
        this.vList = null
        this.vLoadHint = null
        super.onDestroyView()
    }

    /**
     * [isRefresh] true: 是刷新事件
     * false: 是加载更多事件
     */
    open fun onRefreshLayoutEvent(isRefresh: Boolean) {

    }

    /**
     * 结束刷新和加载更多
     */
    open fun onLoadFinish(success: Boolean) {
        // Both indicators are stopped whichever gesture started the load, so one call ends either.
        getRefreshLayout()?.finishRefresh(success)
        getRefreshLayout()?.finishLoadMore(success)
    }

    /**
     * 子类可覆写 实现自定义的[LayoutManager]
     */
    open fun getListLayoutManager(): RecyclerView.LayoutManager {
        val linearLayout = LinearLayoutManager(context)
        linearLayout.orientation = RecyclerView.VERTICAL
        return linearLayout
    }


    /**
     * [onBuildAdapter]的实现 才能获取相应数据
     */
    fun getAdapter(): ListViewAdapter<T> {
        // The first call builds the adapter and later calls return the cached one, so
        // onBuildAdapter runs only once per fragment instance.
        if (this.adapter != null) return this.adapter!!
        this.adapter = onBuildAdapter()
        return this.adapter!!
    }

    abstract fun onBuildAdapter(): ListViewAdapter<T>

    open fun getRefreshLayout(): SmartRefreshLayout? { //对应[R.id.vRefresh]
        return vRefresh
    }

    /**
     * Content stays touchable during refresh and load because both disable flags are set to false.
     * Over-scroll drag is on only when both features are off: (false, false) enables it, and any
     * true disables it.
     */
    open fun setEnableRefreshLoad(enableRefresh: Boolean, enableLoad: Boolean) {
        getRefreshLayout()?.setEnableRefresh(enableRefresh)
        getRefreshLayout()?.setEnableScrollContentWhenRefreshed(enableRefresh)
        getRefreshLayout()?.setDisableContentWhenRefresh(false)
        getRefreshLayout()?.setEnableLoadMore(enableLoad)
        getRefreshLayout()?.setEnableScrollContentWhenLoaded(enableLoad)
        getRefreshLayout()?.setDisableContentWhenLoading(false)
        getRefreshLayout()?.setEnableOverScrollDrag(!enableRefresh && !enableLoad)
    }

    open fun getLoadHintView(): FrameLayout? { //对应[R.id.vLoadHint]
        return vLoadHint
    }

    open fun getListView(): RecyclerView? { //对应[R.id.vList]
        return vList
    }

    /**
     * Passing true hides the whole refresh layout, list included, and shows only the hint frame.
     */
    open fun showEmptyView(show: Boolean) {
        if (show) {
            vRefresh?.visibility = View.GONE
            vLoadHint?.visibility = View.VISIBLE
        } else {
            vRefresh?.visibility = View.VISIBLE
            vLoadHint?.visibility = View.GONE
        }
    }
}
