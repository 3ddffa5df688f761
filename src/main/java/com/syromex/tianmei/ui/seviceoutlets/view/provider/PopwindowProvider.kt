/*
 * Keeps a single popup slot that holds either a navigation popup or a phone-call popup for a
 * dealer. Each show method validates the dealer. It reuses the current window with new data if it
 * is already the same type, and otherwise builds a new one into the slot, then shows it anchored
 * to the given view. dismissPop dismisses the window and empties the slot, so the next show
 * creates a new window.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.provider

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.view.base.BasePopWindow
import com.syromex.tianmei.ui.seviceoutlets.view.window.NavigationPopwindow
import com.syromex.tianmei.ui.seviceoutlets.view.window.PhoneCallPopwindow
import com.syromex.tianmei.utils.T

object PopwindowProvider {
    /**
     * Shared by both show methods; holds at most one window at a time.
     */
    private var popWindow: BasePopWindow? = null

    /**
     * 显示导航框
     */
    fun showNavigationPop(
        context: Activity, dealerEntity: DealerEntity?, view: View
    ) {
        if (null == dealerEntity) {
            T.showInfoT(context, "没有获取到位置信息")
            return
        }
        Log.d("ServiceOutletsActivity", "dealerEntity=" + dealerEntity)
        // An empty slot or one holding a PhoneCallPopwindow gets a new NavigationPopwindow; an
        // existing one is reused with the new dealer.
        if (null == popWindow || popWindow !is NavigationPopwindow) {
            popWindow = NavigationPopwindow(context, dealerEntity)
        } else {
            (popWindow as NavigationPopwindow).setLocation(dealerEntity)
        }
        popWindow!!.show(view)
    }

    fun showPhoneCallPop(
        context: Activity, dealerEntity: DealerEntity?, view: View
    ) {

        // A null dealer or a null or empty phone returns early, which is what makes the phone!!
        // calls below hold.
        if (null == dealerEntity || TextUtils.isEmpty(dealerEntity.phone)) {
            T.showInfoT(context, "没有查到电话号码")
            return
        }
        if (null == popWindow || popWindow !is PhoneCallPopwindow) {
            popWindow = PhoneCallPopwindow(context, dealerEntity.phone!!)
        } else {
            (popWindow as PhoneCallPopwindow).setPhoneNum(dealerEntity.phone!!)
        }
        popWindow!!.show(view)
    }

    /**
     * 取消或消失
     */
    fun dismissPop() {
        if (null != popWindow) {
            popWindow!!.dismiss()
        }
        // Cleared even after dismissing, so the next show always builds a new window.
        popWindow = null
    }
}
