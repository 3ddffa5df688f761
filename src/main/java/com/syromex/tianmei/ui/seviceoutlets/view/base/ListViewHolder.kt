/*
 * A RecyclerView view holder that finds child views by id, caches them in a SparseArray and offers
 * setters for text, images, colours, margins, listeners and visibility. Every id-based setter goes
 * through getView, so a missing id makes the call do nothing, as does a view of the wrong type
 * where a TextView, EditText, ImageView or ViewGroup is required. The margin setters without an id
 * act on itemView itself. Remote or model-based images are loaded through Glide.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.base

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * 该类用于懒加载创建View
 */
class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Maps a view id to its found view so repeated binds skip findViewById.
     */
    private val views: SparseArray<View?> = SparseArray()

    /**
     * Checks the cache first, falls back to itemView.findViewById, and turns any exception into a
     * printed stack trace and a null result.
     */
    fun <T : View> getView(id: Int): T? {
        return try {
            var view: View? = views[id]
            if (view == null) {
                view = itemView.findViewById(id)
                // A null result is stored too, but SparseArray also returns null for it, so an id
                // that is not found is searched again on each call.
                views.put(id, view)
            }
            if (null != view) view as T? else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    fun getPixel(res: Int): Int {
        // Converts a dimension resource to whole pixels, or returns 0 when resources are
        // unavailable.
        return itemView.resources?.getDimensionPixelSize(res) ?: 0
    }
    /**
     * Margin setters on itemView change nothing unless its layout params are MarginLayoutParams.
     */
    fun setMarginTop(pixel: Int) {
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = pixel
    }

    fun setMarginBottom(pixel: Int) {
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = pixel
    }

    fun setMarginStart(pixel: Int) {
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = pixel
    }

    fun setMarginEnd(pixel: Int) {
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = pixel
    }

    /**
     * Same as the itemView variants but on the child with this id.
     */
    fun setMarginStart(id: Int, pixel: Int) {
        getView<View>(id)?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = pixel
        }
    }

    fun setMarginEnd(id: Int, pixel: Int) {
        getView<View>(id)?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd = pixel
        }
    }

    fun setPadding(id: Int, left: Int, top: Int, right: Int, bottom: Int) {
        getView<View>(id)?.let {
            it.setPadding(left, top, right, bottom)
        }
    }

    fun setHeight(id: Int, pixel: Int) {
        // Skips views that have no layout params yet.
        getView<View>(id)?.let {
            (it.layoutParams as? ViewGroup.LayoutParams)?.let {
                it.height = pixel
            }
        }
    }

    fun setMatchParentWidth(id: Int) {
        getView<View>(id)?.let {
            if (it is ViewGroup) {
                // Replaces the params with plain ViewGroup.LayoutParams, so margins and
                // parent-specific params are dropped; views that are not ViewGroups are ignored.
                it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    fun setWrapParentWidth(id: Int) {
        getView<View>(id)?.let {
            if (it is ViewGroup) {
                it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    fun setText(id: Int, text: CharSequence?) {
        // A null text leaves whatever text the view already shows.
        if (text == null)
            return
        getView<View>(id)?.let {
            if (it is TextView) {
                it.text = text
            }
        }
    }

    fun setText(id: Int, text: CharSequence?, defaultVal: CharSequence) {
        // Falls back to defaultVal, e.g. setText(id, null, "-") shows "-".
        setText(id, text ?: defaultVal)
    }

    fun setAlpha(id: Int, alpha: Float) {
        getView<View>(id)?.let {
            it.alpha = alpha
        }
    }

    fun setBackgroundResource(id: Int, @DrawableRes res: Int) {
        getView<View>(id)?.setBackgroundResource(res)
    }

    fun setImageDrawable(id: Int, @DrawableRes res: Int) {
        getView<View>(id)?.let {
            if (it is ImageView) {
                it.setImageResource(res)
            }
        }
    }

    fun loadImage(id: Int, model: Any?, @DrawableRes placeholder: Int) {
        // A null model returns early, so the image already in the view stays.
        if (model == null)
            return
        getView<View>(id)?.let {
            if (it is ImageView) {
                // The placeholder is shown while loading and again if loading fails.
                Glide.with(it.context)
                        .load(model)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(it)
            }
        }
    }

    fun setImageLevel(id: Int, level: Int) {
        // Negative levels are ignored.
        if (level < 0) return
        getView<View>(id)?.let {
            if (it is ImageView) {
                it.setImageLevel(level)
            }
        }
    }

    fun setTextColor(id: Int, @ColorInt color: Int) {
        getView<View>(id)?.let {
            if (it is TextView) {
                it.setTextColor(color)
            }
        }
    }

    fun setTextColorResource(id: Int, @ColorRes res: Int) {
        getView<View>(id)?.let {
            if (it is TextView) {
                // Resolves the colour resource with the view's own context.
                it.setTextColor(ContextCompat.getColor(it.context, res))
            }
        }
    }

    fun setHint(id: Int, text: CharSequence?) {
        if (text == null)
            return
        getView<View>(id)?.let {
            if (it is EditText) {
                it.hint = text
            }
        }
    }

    fun setOnClickListener(id: Int, listener: View.OnClickListener?) {
        getView<View>(id)?.setOnClickListener(listener)
    }

    fun requestFocus(id: Int) {
        getView<View>(id)?.requestFocus()
    }

    fun setOnFocusChangeListener(id: Int, listener: View.OnFocusChangeListener?) {
        getView<View>(id)?.let {
            it.onFocusChangeListener = listener
        }
    }

    fun setOnClickAllListener(ids: List<Int>, listener: View.OnClickListener?) {
        ids.forEach {
            setOnClickListener(it, listener)
        }
    }

    fun setVisibility(id: Int, v: Int) {
        getView<View>(id)?.let {
            // Leaves the view alone when it already has this visibility.
            if (it.visibility == v)
                return
            it.visibility = v
        }
    }

    fun hasFocus(id: Int): Boolean {
        // Returns false when the view is not found.
        return getView<View>(id)?.hasFocus() ?: false
    }
}
