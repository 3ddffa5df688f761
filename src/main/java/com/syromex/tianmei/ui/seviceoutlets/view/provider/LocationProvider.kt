/*
 * Checks and requests fine location permission through RxPermissions, then runs a one-shot AMap
 * location request and reports the outcome through callbacks. A public requestPermission overload
 * must run first: it stores an RxPermissions bound to the fragment or activity, and the private
 * overload reads that shared instance. startLocation creates the shared client on first use and
 * otherwise only swaps the listener, so only the latest OnLocateCallback receives results.
 * destroyLocation disposes any pending permission subscription, stops and destroys the client, and
 * clears all shared state, so the next startLocation builds a fresh client.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.provider

import android.Manifest
import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.syromex.tianmei.ui.seviceoutlets.entity.LocationEntity
import com.syromex.tianmei.utils.NetUtil
import com.syromex.tianmei.utils.SpManager
import com.syromex.tianmei.utils.T
import com.syromex.tianmei.utils.Utils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable

object LocationProvider {
    /**
     * Written only after a grant. It is kept as a record; requests still check the current grant
     * state.
     */
    private const val HAS_REQUESTED_LOCATION_PERMISSION: String = "hasRequestedLocationPermission"
    /**
     * Cached grant state, refreshed at the start of every private requestPermission call and read
     * by isNeedRequestedLocationPermission.
     */
    private var isLocationPermissionGranted: Boolean = false
    private var permissions: RxPermissions? = null
    /**
     * Subscription of an in-flight permission prompt, overwritten by each new request and disposed
     * in destroyLocation.
     */
    private var permissionSubscribe: Disposable? = null
    /**
     * Null until the first startLocation, and null again after destroyLocation.
     */
    private var aMapClient: AMapLocationClient? = null
    private const val TAG = "LocationProvider"


    fun requestPermission(
        context: Context,
        fragment: Fragment,
        grantCallback: OnGrantCallback
    ) {
        // Replaced on every call, so the host passed last owns the prompt used by the private
        // overload.
        permissions = RxPermissions(fragment)
        requestPermission(context, grantCallback)
    }

    fun requestPermission(
        context: Context,
        activity: FragmentActivity,
        grantCallback: OnGrantCallback
    ) {
        permissions = RxPermissions(activity)
        requestPermission(context, grantCallback)
    }

    private fun requestPermission(
        context: Context,
        grantCallback: OnGrantCallback
    ) {
        // The grant is read here on every request rather than trusted from an earlier call, so a
        // permission revoked in settings leads to a new prompt.
        isLocationPermissionGranted =
            permissions!!.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        // Being offline only shows a toast; the permission flow still continues below.
        if (!NetUtil.isNetworkConnected(context)) {
            T.showInfoT(context, "请检查网络连接")
        }
        if (isNeedRequestedLocationPermission()) {
            // The Disposable is kept so destroyLocation can drop the result; grantCallback then
            // receives true on grant or false on denial.
            permissionSubscribe = permissions!!.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted ->
                    if (granted) {
                        SpManager.getInstance().putBoolean(HAS_REQUESTED_LOCATION_PERMISSION, true)
                        grantCallback.onGranted(true)
                    } else {
                        // On denial a toast is shown before false is reported.
                        T.showInfoT(
                            context,
                            "获取位置失败,需开启定位权限"
                        )
                        grantCallback.onGranted(false)
                    }
                }
        } else {
            // Reached when the permission is already granted, so no prompt
            // is shown.
            grantCallback.onGranted(true)
        }
    }

    /**
     * 判断是否需要申请位置权限
     * @return true:需要申请 false:不需要再申请
     */
    private fun isNeedRequestedLocationPermission(): Boolean = !isLocationPermissionGranted

    private fun initLocation(context: Context, locateCallback: OnLocateCallback) {
        // The application context is used because the client is kept in this singleton beyond any
        // single screen.
        aMapClient = AMapLocationClient(context.applicationContext)
        val option = AMapLocationClientOption()
//设置为true表示单次定位
        option.setOnceLocation(true)
        aMapClient!!.setLocationOption(option)
        // The listener is attached here, before startLocation calls startLocation on the client.
        setLocationListener(context, locateCallback)
    }

    private fun setLocationListener(
        context: Context,
        locateCallback: OnLocateCallback
    ) {
        // Each call replaces the previous listener, so results go only to the newest
        // locateCallback and toasts use the newest context.
        aMapClient!!.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(loc: AMapLocation?) {
                // Text is appended only in the 0 and fallback branches; for codes 12 and 4 nothing
                // is added before the Log.i call.
                val buffer = StringBuilder()
                if (loc != null) {
                    when (loc.errorCode) {
                        12 -> {
                            T.showInfoT(context, "获取位置失败,请打开定位服务开关")
                            locateCallback.onLocate(false, null)
                        }
                        // Success is reported with a LocationEntity built from the fix before the
                        // log text is assembled, so the caller is notified even if formatting the
                        // log fails later.
                        0 -> {
                            val entity = LocationEntity(
                                loc.longitude,
                                loc.latitude,
                                loc.country,
                                loc.province,
                                loc.city,
                                loc.cityCode,
                                loc.district,
                                loc.adCode,
                                loc.address,
                                loc.poiName
                            )
                            locateCallback.onLocate(true, entity)
                            buffer.append("定位成功" + "\n")
                            buffer.append("定位类型: " + loc.locationType + " \n")
                            buffer.append("经    度    : " + loc.longitude + " \n")
                            buffer.append("纬    度    : " + loc.latitude + " \n")
                            buffer.append("精    度    : " + loc.accuracy + "米" + " \n")
                            buffer.append("提供者    : " + loc.provider + " \n")
                            buffer.append("国    家    : " + loc.country + " \n")
                            buffer.append("省            : " + loc.province + " \n")
                            buffer.append("市            : " + loc.city + " \n")
                            buffer.append("城市编码 : " + loc.cityCode + "\n")
                            buffer.append("区            : " + loc.district + " \n")
                            buffer.append("区域 码   : " + loc.adCode + " \n")
                            buffer.append("地    址    : " + loc.address + " \n")
                            buffer.append("兴趣点    : " + loc.poiName + " \n")
                            buffer.append(
                                "定位时间: " + Utils.formatUTC(
                                    loc.time, "yyyy-MM-dd HH:mm:ss"
                                ) + " \n"
                            )
                        }
                        4 -> {
                            T.showInfoT(context, "获取位置失败,请检查网络连接")
                            locateCallback.onLocate(false, null)
                        }
                        else -> {
                            // Any code not matched above, including negative ones, gets the
                            // generic toast and a failure report, and its code, error info and
                            // detail are logged.
                            T.showInfoT(context, "获取位置失败")
                            locateCallback.onLocate(false, null)
                            buffer.append("定位失败" + "\n")
                            buffer.append("错误码:" + loc.errorCode + " \n")
                            buffer.append("错误信息:" + loc.errorInfo + " \n")
                            buffer.append("错误描述:" + loc.locationDetail + " \n")
                        }
                    }
                    Log.i(TAG, buffer.toString())
                } else {
                    // A null fix is treated as a failure and is not logged.
                    T.showInfoT(context, "获取位置失败")
                    locateCallback.onLocate(false, null)
                }
            }
        })
    }

    /**
     * Does not check the permission state itself. On the first call initLocation builds the
     * client; later calls reuse the client and its once-only option and only attach the new
     * callback. After either branch aMapClient is non-null, so startLocation is always invoked.
     */
    fun startLocation(context: Context, locateCallback: OnLocateCallback) {
        if (null == aMapClient) {
            initLocation(context, locateCallback)
        } else {
            setLocationListener(context, locateCallback)
        }
        aMapClient?.startLocation()
    }

    /**
     * Can be called when nothing was started, because each step checks for null first. Since
     * permissions is cleared, a public requestPermission overload must run again before the next
     * request.
     */
    fun destroyLocation() {
        if (permissionSubscribe != null) {
            permissionSubscribe!!.dispose()
        }
        permissionSubscribe = null
        permissions = null
        // Stops any running request before the client is destroyed and dropped.
        aMapClient?.stopLocation()
        if (aMapClient != null) {
            aMapClient!!.onDestroy()
        }
        aMapClient = null
    }

    /**
     * Receives true when the permission was already granted or the user grants it, and false when
     * the user denies it.
     */
    interface OnGrantCallback {
        fun onGranted(success: Boolean)
    }

    /**
     * locationEntity is non-null only when success is true.
     */
    interface OnLocateCallback {
        fun onLocate(success: Boolean, locationEntity: LocationEntity?)
    }

}
