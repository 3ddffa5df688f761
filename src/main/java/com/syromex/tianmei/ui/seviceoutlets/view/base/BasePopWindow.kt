/*
 * Base popup for pop-up panels. A subclass inflates its layout, keeps it in mView, and passes it
 * to setPopupWindow. That call makes the popup full-screen and focusable, with a transparent
 * background, outside-touch dismissal and the shared animation. The protected helpers find
 * children of mView by id to set text, colours, backgrounds and click listeners. Each helper does
 * nothing when mView is null or the view is missing. Item and child clicks are forwarded to
 * listeners that callers register, with the WHAT constants telling the children apart.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.syromex.tianmei.R

abstract class BasePopWindow(protected var mContext: Context) : PopupWindow(mContext) {
    /**
     * Set by the subclass; every id-based helper searches only inside this view.
     */
    protected var mView: View? = null
    private var itemChildListener: OItemChildClickListener? = null
    private var itemListener: OnItemClickListener? = null


    /**
     * 初始化弹窗
     */
    protected open fun setPopupWindow(view: View) {
        this.contentView = view //设置弹出窗体Layout
        this.width = RelativeLayout.LayoutParams.MATCH_PARENT//设置弹出窗体的宽度
        this.height = RelativeLayout.LayoutParams.MATCH_PARENT
        this.isFocusable = true//设置弹出窗体可获取焦点
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.isOutsideTouchable = true//设置外部可点击
        this.isTouchable = true//设置窗体可触摸
        this.animationStyle =
            R.style.popwindowAnimationTheme//设置popupwindow显示和隐藏的动画效果
    }

    /**
     * 改变PopUpWindow背景白色度
     */
    protected fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        // The alpha applies to the whole activity window, so 0.5f makes it half transparent behind
        // the popup and 1.0f restores it. FLAG_DIM_BEHIND is added on every call and never cleared
        // here.
        val lp = context.window.attributes
        lp.alpha = bgAlpha  // 0.0-1.0 取值范围
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }

    //从底部弹出
    open fun show(view: View) {
        // The view passed in only supplies the window; the popup is placed at the bottom with zero
        // offsets.
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }

    protected fun setText(id: Int, text: CharSequence?) {
        // A null text leaves the current text unchanged, and a view that is not a TextView is
        // skipped.
        if (text == null) return
        val view = mView?.findViewById<View>(id)
        if (view is TextView) {
            (view as TextView).text = text
        }
    }

    protected fun setText(id: Int, text: CharSequence?, def: CharSequence) {
        // The fallback is used only when text is null.
        setText(id, text ?: def)
    }

    protected fun setBackgroundResource(id: Int, @DrawableRes res: Int) {
        mView?.findViewById<View>(id)?.setBackgroundResource(res)
    }

    /**
     * @param color 颜色int值
     */
    protected fun setTextColor(id: Int, @ColorInt color: Int) {
        val view = mView?.findViewById<View>(id)
        if (view is TextView) {
            view.setTextColor(color)
        }
    }

    /**
     * @param res 颜色R值
     */
    protected fun setTextColorResource(id: Int, @ColorRes res: Int) {
        val view = mView?.findViewById<View>(id)
        if (view is TextView) {
            // The colour is resolved through the target view's own context.
            val color = ContextCompat.getColor(view.context as Context, res)
            view.setTextColor(color)
        }
    }

    protected fun setOnClickListener(id: Int, listener: View.OnClickListener?) {
        mView?.findViewById<View>(id)?.setOnClickListener(listener)
    }

    /**
     * 自定义Item类
     */
    fun setOnItemClickListener(itemListener: OnItemClickListener?) {
        this.itemListener = itemListener
    }

    /**
     * 自定义ItemChild子控件类
     */
    fun setOItemChildClickListener(itemChildListener: OItemChildClickListener?) {
        this.itemChildListener = itemChildListener
    }

    protected open fun performItemClick(v: View?) {
        // With no listener registered, the click is dropped silently.
        itemListener ?: return
        itemListener!!.onItemClick(v)
    }

    protected open fun performItemChildClick(v: View?, what: Int) {
        // The what value goes to the listener unchanged, so it can tell which child was tapped.
        itemChildListener ?: return
        itemChildListener!!.onItemChildClick(v, what)
    }

    //自定义Item接口类
    interface OnItemClickListener {
        fun onItemClick(v: View?)
    }

    //自定义ItemChild子控件接口类
    interface OItemChildClickListener {
        fun onItemChildClick(v: View?, what: Int)
    }

    companion object {
        /**
         * Tag values for the what argument of child clicks.
         */
        const val WHAT0 = 100
        const val WHAT1 = 101
        const val WHAT2 = 102
        const val WHAT3 = 103
    }
}
