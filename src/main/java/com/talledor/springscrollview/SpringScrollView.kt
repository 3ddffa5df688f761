/*
 * Adds an overscroll bounce to a NestedScrollView. When the content is at the top or bottom edge,
 * a vertical drag moves the whole view by a third of the finger distance instead of scrolling it.
 * On release or cancel, a spring animation brings translationY back to 0. startDragY records where
 * the drag began and is reset to 0F on release or when the drag turns back toward the content.
 */
package com.talledor.springscrollview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import androidx.dynamicanimation.animation.SpringAnimation

/**
 * 带回弹效果的 ScrollView
 */
class SpringScrollView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0)
    : NestedScrollView(context, attr, defStyle) {

    /**
     * 回弹动画
     */
    private val springAnim = SpringAnimation(this, SpringAnimation.TRANSLATION_Y, 0F)
        .apply {
            spring.stiffness = 800F
            // A damping ratio below 1 lets the view overshoot and oscillate briefly before it
            // settles at 0.
            spring.dampingRatio = 0.5F
        }

    /**
     * 开始拖动的 Y 坐标
     */
    private var startDragY = 0F

    override fun onTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {

            MotionEvent.ACTION_MOVE -> {
                when {
                    scrollY <= 0 -> {

                        // 0F doubles as "no drag started", so the first move at the edge captures
                        // the origin.
                        if (startDragY == 0F) startDragY = ev.rawY

                        if (ev.rawY - startDragY >= 0) {
                            // For example, a 90 px pull down moves the view 30 px, and returning
                            // true skips normal scrolling.
                            this.translationY = (ev.rawY - startDragY) / 3
                            // 直接 return true 就好了，不需要下面的代码
                            return true
                        } else {
                            startDragY = 0F
                            springAnim.cancel()
                            this.translationY = 0F
                        }
                    }

                    // At the bottom edge the visible bottom reaches the child's measured height,
                    // so only upward drags (a negative offset) become translation.
                    scrollY + height >= getChildAt(0).measuredHeight -> {

                        if (startDragY == 0F) startDragY = ev.rawY

                        if (ev.rawY - startDragY <= 0) {
                            this.translationY = (ev.rawY - startDragY) / 3
                            return true
                        } else {
                            startDragY = 0F
                            springAnim.cancel()
                            this.translationY = 0F
                        }
                    }
                }
            }

            // 抬起或取消时回弹
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (this.translationY != 0F) {
                    springAnim.start()
                }
                startDragY = 0F
            }
        }

        // 其他情况正常处理触摸事件
        return super.onTouchEvent(ev)
    }

}
