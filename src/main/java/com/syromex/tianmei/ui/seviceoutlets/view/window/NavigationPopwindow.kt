/*
 * Shows a popup that lets the user pick a map app and starts turn-by-turn navigation to the held
 * dealer's position. The constructor inflates the layout and binds the row listeners. show dims
 * the host Activity to 0.5 alpha and dismiss restores it to 1, so the context must be an Activity.
 * Each map row dismisses the popup, reports a fixed code, then calls startNaiv, which checks that
 * the package is installed before building that app's deep link. When dealer.isfindcar equals
 * "isfindcar", the coordinates are treated as GPS and converted with the AMap CoordinateConverter
 * first; otherwise they go into the URI unchanged.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.window

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps2d.model.LatLng
import com.syromex.tianmei.R
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.view.base.BasePopWindow
import com.syromex.tianmei.utils.T

class NavigationPopwindow(context: Context, dealerEntity: DealerEntity) : BasePopWindow(context) {

    /**
     * Read only when a row is tapped, so setLocation changes the target of later clicks without
     * rebuilding the popup.
     */
    private var dealer: DealerEntity = dealerEntity

    init {
        // The view is inflated first because setPopupWindow receives it and the listeners below
        // are bound to ids inside it.
        mView = LayoutInflater.from(mContext).inflate(R.layout.popup_navigation, null)
        setPopupWindow(mView!!)
        initListener()
    }

    override fun show(view: View) {
        super.show(view)
        // The cast throws ClassCastException if the popup was built with a non-Activity context.
        backgroundAlpha((mContext as Activity), 0.5f)
    }

    override fun dismiss() {
        super.dismiss()
        backgroundAlpha((mContext as Activity), 1f)
    }

    private fun initListener() {
        setOnClickListener(R.id.ll_navi) {
            dismiss()
        }

        setOnClickListener(R.id.tv_phone_map) { view ->
            dismiss()
            // Each row passes its own code in row order, 100 to 103, so a listener can tell which
            // choice was made.
            performItemChildClick(view, 100)
            startNaiv(QQMAP_PACKAGENAME, "腾讯地图")
        }

        setOnClickListener(R.id.tv_baidu_map) { view ->
            dismiss()
            performItemChildClick(view, 101)
            startNaiv(BAIDUMAP_PACKAGENAME, "百度地图")
        }

        setOnClickListener(R.id.tv_amap) { view ->
            dismiss()
            performItemChildClick(view, 102)
            startNaiv(AUTONAVI_PACKAGENAME, "高德地图")
        }

        setOnClickListener(R.id.tv_cancel) { view ->
            dismiss()
            performItemChildClick(view, 103)
        }
    }

    fun setLocation(dealerEntity: DealerEntity) {
        dealer = dealerEntity
    }

    private fun startNaiv(pkg: String, appName: String) {
        try {
            // When the package is missing, getPackageInfo throws NameNotFoundException rather than
            // returning null, so the catch below does the real "not installed" reporting.
            val packageInfo = mContext.packageManager.getPackageInfo(pkg, PackageManager.GET_GIDS)
            if (packageInfo != null) {
                // Only the two packages listed here have a launch; any other installed package
                // passes the check without starting anything.
                when (pkg) {
                    AUTONAVI_PACKAGENAME -> startGaoDeMap()

                    BAIDUMAP_PACKAGENAME -> startBaiduMap()
                }
            } else {
                T.showInfoT(mContext, "未安装$appName")
            }
        } catch (e: Throwable) {
            // Other throwables are printed only, with no message to the user.
            if(e is PackageManager.NameNotFoundException) {
                T.showInfoT(mContext, "未安装$appName")
            }
            e.printStackTrace()
        }

    }


    private fun startBaiduMap() {
        // For example, isfindcar = "isfindcar" takes the converting branch. Any other non-null
        // value sends the raw coordinates.
        if (dealer.isfindcar?.equals("isfindcar")!!) {
            Log.d(TAG, "dealer=$dealer")
            try {
                val converter = CoordinateConverter(mContext)
                converter.from(CoordinateConverter.CoordType.GPS)
                // Null latitude or longitude becomes 0.0. Non-numeric text throws
                // NumberFormatException, which the catch absorbs. For example, "39.9" and null
                // give DPoint(39.9, 0.0).
                converter.coord(DPoint(dealer.latitude?.toDouble() ?: 0.0, dealer.longitude?.toDouble()
                        ?: 0.0))
                val findcar = converter.convert()
                val location = LatLng(findcar.latitude, findcar.longitude)
                // coord_type=gcj02 matches the output of the GPS-to-AMap conversion above, so the
                // target app reads the point in the right system.
                val uri = Uri.parse("baidumap://map/navi?location=${location.latitude},${location.longitude}&query=${dealer.nickName}&coord_type=gcj02")
                val intent = Intent()
                // Restricting the intent to one package means that if that app cannot handle the
                // URI, startActivity throws and the catch swallows it.
                intent.`package` = "com.baidu.BaiduMap"
                intent.data = uri
                mContext.startActivity(intent)
                Log.e(TAG, "startGaoDeMap:$uri")
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "dealer=$dealer")
            try {
                // Fields are interpolated as they are, so a null field appears as the text "null"
                // in the URI.
                val uri = Uri.parse("baidumap://map/navi?location=${dealer.latitude},${dealer.longitude}&query=${dealer.nickName}&coord_type=gcj02")
                val intent = Intent()
                intent.`package` = "com.baidu.BaiduMap"
                intent.data = uri
                Log.e(TAG, "startGaoDeMap:$uri")
                mContext.startActivity(intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }


    private fun startGaoDeMap() {
        if (dealer.isfindcar?.equals("isfindcar")!!) {
            Log.d(TAG, "dealer=$dealer")
            // This conversion runs outside the try, so an exception here escapes startGaoDeMap and
            // is caught by startNaiv's catch instead.
            val converter = CoordinateConverter(mContext)
            converter.from(CoordinateConverter.CoordType.GPS)
            converter.coord(DPoint(dealer.latitude?.toDouble() ?: 0.0, dealer.longitude?.toDouble()
                    ?: 0.0))
            val findcar = converter.convert()
            val location = LatLng(findcar.latitude, findcar.longitude)

            try {
                val uri = Uri.parse("androidamap://navi?sourceApplication=sampleapp&poiname=" +
                        dealer.nickName + "&lat=${location.latitude}&lon=${location.longitude}&dev=0")
                // The intent has no package set, so any app registered for the androidamap scheme
                // can receive it.
                var intent = Intent("android.intent.action.VIEW")
                intent.data = uri;
                intent.addCategory("android.intent.category.DEFAULT")
                Log.e(TAG, "startGaoDeMap:$uri")
                mContext.startActivity(intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            Log.d(TAG, "dealer=$dealer")
            try {
                val uri = Uri.parse("androidamap://navi?sourceApplication=sampleapp&poiname=${dealer.nickName}&lat=${dealer.latitude}&lon=${dealer.longitude}&dev=0")
                var intent = Intent("android.intent.action.VIEW")
                intent.data = uri;
                intent.addCategory("android.intent.category.DEFAULT")
                Log.e(TAG, "startGaoDeMap:$uri")
                mContext.startActivity(intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap"
        private const val AUTONAVI_PACKAGENAME = "com.autonavi.minimap"
        private const val QQMAP_PACKAGENAME = "com.tencent.map"
        private const val TAG = "NavigationPopwindow"
    }
}
