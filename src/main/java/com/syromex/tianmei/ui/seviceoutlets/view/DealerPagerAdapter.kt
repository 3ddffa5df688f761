/*
 * Shows dealer entries as ViewPager pages, inflating and filling an item_dealer view for each page
 * much as the list adapter does. append loads entries into the private source list and calls
 * notifyDataSetChanged. After that, instantiateItem builds a fresh page view for each position,
 * and destroyItem removes it. The returned view itself is the key that isViewFromObject checks.
 * Clicks on the content area and on three child views go to optional listeners with the page
 * position, and child clicks are tagged WHAT0 to WHAT2.
 */
package com.syromex.tianmei.ui.seviceoutlets.view

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.syromex.tianmei.R
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity

class DealerPagerAdapter(var dealerType: Int = 0) : PagerAdapter() {
    /**
     * source drives both getCount and indexOf. getList hands out this same instance, so edits made
     * through it reach the pager only after notifyDataSetChanged is called.
     */
    private val source = ArrayList<DealerEntity>()
    var onItemClickListener: OnItemClickListener? = null
    var onItemChildClickListener: OnItemChildClickListener? = null

    /**
     * With clean true the list is replaced, and with false it is appended. A null list with clean
     * true empties the pager, and the pager is notified in every case.
     */
    fun append(list: MutableList<DealerEntity>?, clean: Boolean) {
        if (clean) {
            this.source.clear()
        }
        list?.let {
            this.source.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With a null root, the container's layout params are not applied while inflating. addView
        // below attaches the view.
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_dealer, null)
        initView(view, position)
        container.addView(view)
        // The pager hands this view back to isViewFromObject and destroyItem as the page key.
        return view
    }

    private fun initView(view: View, position: Int) {
        // A position outside source gives null, and the fields then read "null" where templates
        // are used.
        val dealer = indexOf(position)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvAddress = view.findViewById<TextView>(R.id.tv_address)
        val tvDealerType = view.findViewById<TextView>(R.id.tv_dealer_type)
        val btnDriving = view.findViewById<TextView>(R.id.btn_driving)
        val btnConsult = view.findViewById<TextView>(R.id.btn_consult)
        val ivNav = view.findViewById<ImageView>(R.id.iv_nav)
        val clContent = view.findViewById<ConstraintLayout>(R.id.cl_content)

        tvName.text = dealer?.nickName
        tvAddress.text = "距离${dealer?.distance}km | ${dealer?.address}"
        tvDealerType.text =
            view.resources.getString(if (dealerType == 0) R.string.service_outlets_dealers else R.string.service_outlets_service_providers)
        tvDealerType.setBackgroundResource(if (dealerType == 0) R.drawable.bg_button_dealer else R.drawable.bg_button_provider)
        tvDealerType.setTextColor(if (dealerType == 0) Color.parseColor("#ff07bcbf") else Color.parseColor("#ffc7a57c"))
        // Each listener keeps the position given to instantiateItem when the page was built.
        btnDriving.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                performItemChildClick(v, position, WHAT0)
            }
        })
        btnConsult.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                performItemChildClick(v, position, WHAT1)
            }
        })
        ivNav.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                performItemChildClick(v, position, WHAT2)
            }
        })
        clContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                performItemClick(v, position)
            }
        })
    }

    /**
     * Negative or too-large positions return null rather than throwing.
     */
    private fun indexOf(position: Int) = if (position in 0 until source.size) {
        source[position]
    } else {
        null
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast expects the object to be the View returned by instantiateItem.
        container.removeView(`object` as View?)
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A page matches only the view object created for it.
        return view == `object`
    }

    override fun getCount(): Int {
        // Both branches come to source.size; an empty list gives 0 pages.
        return if (source.isNotEmpty()) {
            source.size
        } else {
            0
        }
    }

    fun getList(): MutableList<DealerEntity> {
        return this.source
    }

    private fun performItemClick(view: View?, position: Int) {
        // With no listener set, the click is dropped.
        if (onItemClickListener == null) {
            return
        }
        onItemClickListener?.onItemClick(view, position)
    }

    private fun performItemChildClick(view: View?, position: Int, what: Int) {
        if (onItemChildClickListener == null) {
            return
        }
        onItemChildClickListener?.onItemChildClick(view, position, what)

    }

    /**
     * These codes are shared with DealerAdapter: 100 is the driving button, 101 is consult and 102
     * is the nav icon.
     */
    companion object {
        const val WHAT0 = 100
        const val WHAT1 = 101
        const val WHAT2 = 102
    }


    /**
     * This is a plain interface, so Kotlin callers need an object expression.
     * OnItemChildClickListener, as a fun interface, also takes a lambda.
     */
    interface OnItemClickListener {
        /**
         * itemView 点击事件
         *
         * @param v
         * @param position
         */
        fun onItemClick(v: View?, position: Int)
    }

    fun interface OnItemChildClickListener {
        /**
         * itemView 子View点击事件
         *
         * @param v
         * @param position
         */
        fun onItemChildClick(v: View?, position: Int, what: Int)
    }
}
