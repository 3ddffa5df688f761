/*
 * Base RecyclerView adapter that keeps its items in its own LinkedList. Subclasses give a layout
 * per view type and do the binding. append either replaces the data or adds to it, then redraws
 * every row. indexOf looks up an item with a bounds check. Each row's click listener is attached
 * when the holder is created and reads the position when the click happens. Selection uses two
 * calls: setSelectIndex records the old and new index, and notifySelectChanged redraws just those
 * rows and clears the record.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList

abstract class ListViewAdapter<T : Any> : RecyclerView.Adapter<ListViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null

    /**
     * -1 means no row is selected.
     */
    private var selected = -1
    private val dirtySelectIndex: IntArray = IntArray(2) //保存选中项在列表中的用于局部刷新的index 0:表示上次选中 1:表示此次选中

    /**
     * Lookups by position on this LinkedList walk the list, so indexOf costs time in proportion to
     * the position.
     */
    private val source: MutableList<T> = LinkedList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val layoutId = getLayoutId(viewType)
        val v = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder = ListViewHolder(v)

        if (enableItemClick(viewType)) {
            v.setOnClickListener { it ->
                if (onItemClickListener == null) return@setOnClickListener
                // Read at click time because holders are recycled for other positions. A negative
                // value, as during pending layout, is rejected below.
                val position = holder.adapterPosition
                if (position < 0 || position >= this.getList().size) return@setOnClickListener
                onItemClickListener!!.onItemClick(holder, it, position)
            }
        } else {
            v.setOnClickListener(null)
        }

        return holder
    }

    /**
     * 添加数据到该适配器中 并且通知列表更新数据
     * [clean] 是否是多分页的首页第一页
     */
    open fun append(list: List<T>?, clean: Boolean) {
        // With clean true and a null list, the adapter ends up empty.
        if (clean) this.source.clear()
        list?.let {
            this.source.addAll(it)
        }
        // Every row is redrawn even when items were only appended.
        notifyDataSetChanged()
    }

    /**
     * [position] 列表当前对应的位置
     * 返回对应的数据
     */
    open fun indexOf(position: Int): T? {
        // With 3 items, positions 0 to 2 return an item, while 3 or -1 return null.
        return if (position in 0 until getList().size) getList()[position] else null
    }

    /**
     * 返回列表数据
     */
    open fun getList(): MutableList<T> {
        return source
    }

    override fun getItemCount(): Int = source.size


    /**
     * 自定义Item类
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        this.onItemChildClickListener = listener
    }


    protected open fun performItemClick(holder: ListViewHolder?, v: View?, position: Int) {
        onItemClickListener ?: return
        onItemClickListener!!.onItemClick(holder, v, position)
    }


    protected open fun performItemChildClick(holder: ListViewHolder?, v: View?, position: Int, what: Int) {
        onItemChildClickListener ?: return
        onItemChildClickListener!!.onItemChildClick(holder, v, position, what)
    }

    /**
     * 记录选中项 配合[notifySelectChanged]局部刷新
     */
    open fun setSelectIndex(index: Int) {
        // With row 2 selected, setSelectIndex(5) leaves dirtySelectIndex as [2, 5]. Nothing is
        // redrawn until notifySelectChanged runs.
        dirtySelectIndex[0] = selected
        selected = index
        dirtySelectIndex[1] = selected
    }

    open fun getSelectIndex(): Int {
        return selected
    }

    open fun notifySelectChanged() {
        val size = getList().size
        // An empty list runs no iterations. Slots outside the list, such as the initial -1, are
        // skipped. An index that is the same in both slots is notified twice.
        for (i in 0 until if (size == 0) 0 else dirtySelectIndex.size) {
            val index = dirtySelectIndex[i]
            if (index < 0 || index >= size) continue
            notifyItemChanged(index)
        }
        // Reset so a repeated call redraws nothing; the selected index itself is kept.
        dirtySelectIndex[0] = -1
        dirtySelectIndex[1] = -1
    }

    //自定义Item接口类
    interface OnItemClickListener {
        fun onItemClick(holder: ListViewHolder?, v: View?, position: Int)
    }

    //自定义ItemChild子控件接口类
    interface OnItemChildClickListener {
        fun onItemChildClick(holder: ListViewHolder?, v: View?, position: Int, what: Int)
    }

    /**
     * 返回RecyclerView中每个Item对应布局的id
     */
    @LayoutRes
    protected abstract fun getLayoutId(viewType: Int): Int

    /**
     * Returning false removes the row click handler for that view type when its holder is created.
     */
    open fun enableItemClick(viewType: Int): Boolean {
        return true
    }

    companion object {
        /**
         * Tag values for the what argument passed to child-click listeners.
         */
        const val WHAT0 = 100
        const val WHAT1 = 101
        const val WHAT2 = 102
    }
}
