/*
 * Binds dealer entries into item_dealer rows of a list, first adapting each row to the host screen
 * named by className and then filling text, badge styling and click handlers. The className branch
 * decides whether the button group and nav icon are visible, whether the root gets 14dp side
 * padding, and whether the content area is enabled. A name matching none of the three branches
 * changes none of these views. Clicks go through the base adapter's performItemClick and
 * performItemChildClick. Child clicks carry DealerPagerAdapter's what codes, so one listener can
 * serve both adapters.
 */
package com.syromex.tianmei.ui.seviceoutlets.view

import android.graphics.Color
import android.util.Log
import android.view.View
import com.syromex.tianmei.R
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.view.base.ListViewAdapter
import com.syromex.tianmei.ui.seviceoutlets.view.base.ListViewHolder
import com.syromex.tianmei.utils.CommonTools

/**
 * className must match one of the three screen names exactly. dealerType is read again on every
 * bind.
 */
class DealerAdapter(var dealerType: Int = 0, private val className: String) : ListViewAdapter<DealerEntity>() {
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
       when(className){
           "DealerListFragment"->{
               holder.setVisibility(R.id.btn_group, View.VISIBLE)
               holder.setVisibility(R.id.iv_nav, View.VISIBLE)
               // dip2px turns 14dp into pixels for this row's context. The same value pads left
               // and right, while top and bottom stay 0.
               CommonTools.dip2px(holder.itemView.context, 14F).let {
                   holder.setPadding(R.id.fl_root, it, 0, it, 0)
               }
               // A disabled view does not perform clicks, so on this screen the item-click
               // listener attached below never reports.
               holder.getView<View>(R.id.cl_content)?.isEnabled = false
           }
           "MapLocationFragment"->{
               holder.setVisibility(R.id.btn_group, View.VISIBLE)
               holder.setVisibility(R.id.iv_nav, View.VISIBLE)
               holder.getView<View>(R.id.cl_content)?.isEnabled = true
           }
           "ServiceOutletsFragment"->{
               holder.setVisibility(R.id.btn_group, View.GONE)
               holder.setVisibility(R.id.iv_nav, View.GONE)
               CommonTools.dip2px(holder.itemView.context, 14F).let {
                   holder.setPadding(R.id.fl_root, it, 0, it, 0)
               }
               holder.getView<View>(R.id.cl_content)?.isEnabled = true
           }
       }
        Log.d("DealerAdapter","holder.itemView.layoutParams= ${holder.itemView.layoutParams} ")
        // The entity may be null, so every field uses safe calls. A null value then appears as the
        // text "null" inside the address template.
        val entity = indexOf(position)
        holder.setText(R.id.tv_name, entity?.nickName)
        holder.setText(R.id.tv_address, "距离${entity?.distance}km | ${entity?.address}")
        // One test picks the label, and the same test picks the background and text colour. For
        // example, dealerType 0 gives the dealer label on bg_button_dealer, while 1 or any other
        // nonzero value gives the provider set.
        holder.itemView.resources.getString(if (dealerType == 0)R.string.service_outlets_dealers else R.string.service_outlets_service_providers).apply {
            holder.setText(R.id.tv_dealer_type, this)
            holder.setBackgroundResource(R.id.tv_dealer_type, if (dealerType == 0) R.drawable.bg_button_dealer else R.drawable.bg_button_provider)
            holder.setTextColor(R.id.tv_dealer_type, if (dealerType == 0) Color.parseColor("#ff07bcbf") else Color.parseColor("#ffc7a57c"))
        }
        // The position captured at bind time is what every listener passes on.
        holder.setOnClickListener(R.id.cl_content, object:View.OnClickListener{
            override fun onClick(v: View) {
                performItemClick(holder, v, position)
            }
        })
        holder.setOnClickListener(R.id.btn_driving, object:View.OnClickListener{
            override fun onClick(v: View) {
                // WHAT0, WHAT1 and WHAT2 tell the driving button, the consult button and the nav
                // icon apart.
                performItemChildClick(holder, v, position, DealerPagerAdapter.WHAT0)
            }
        })
        holder.setOnClickListener(R.id.btn_consult,object:View.OnClickListener{
            override fun onClick(v: View) {
                performItemChildClick(holder, v, position, DealerPagerAdapter.WHAT1)
            }
        })
        holder.setOnClickListener(R.id.iv_nav,object:View.OnClickListener{
            override fun onClick(v: View) {
                performItemChildClick(holder, v, position, DealerPagerAdapter.WHAT2)
            }
        })
    }

    /**
     * Every view type uses this one layout, which DealerPagerAdapter also inflates.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_dealer
    }
}
