/*
 * Shows service dealers on an AMap 2D map, with a ViewPager of dealer cards below it. When the
 * view is created, the map and pager are wired up and the fragment starts observing the dealer
 * list in the activity-scoped view model. It then asks for location permission. The grant and
 * locate callbacks push a location back into the view model through setLocation(transform(...)).
 * Each list update refreshes the cards, centers the camera on the first dealer and redraws the
 * markers. An empty list instead geocodes a city name and centers the camera there. Tapping a
 * marker selects its card, and tapping a card moves the camera to that dealer and opens its info
 * window.
 */
package com.syromex.tianmei.ui.seviceoutlets.view

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.syromex.tianmei.R
import com.syromex.tianmei.base.fragment.BaseFragment
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.entity.LocationEntity
import com.syromex.tianmei.ui.seviceoutlets.func.transform
import com.syromex.tianmei.ui.seviceoutlets.view.listener.ClickActionListener
import com.syromex.tianmei.ui.seviceoutlets.view.provider.LocationProvider
import com.syromex.tianmei.ui.seviceoutlets.viewmodel.ServiceOutletsViewModel
import com.syromex.tianmei.utils.SpManager
import com.yanzhenjie.album.mvp.BasePresenter

/**
 * Implements AMap.InfoWindowAdapter so the map draws marker popups with getInfoWindow below.
 */
class MapFragment : BaseFragment<BasePresenter>(), AMap.InfoWindowAdapter {
    /**
     * Holds the last marker whose info window was opened through showInfoWindow, so that a tap on
     * empty map area can close it.
     */
    private var currentMarker: Marker? = null
    private lateinit var vLoadHint: FrameLayout
    private lateinit var viewPager: ViewPager
    private lateinit var mapView: MapView
    private lateinit var aMap: AMap
    private lateinit var rootView: ConstraintLayout
    private lateinit var fl_permission: FrameLayout
    private lateinit var tv_permission_introduce: AppCompatTextView
    private var adapter: DealerPagerAdapter? = null
    /**
     * Scoped to the hosting activity, so the fragment shares state with ServiceOutletsActivity.
     * The cast fails if the fragment is hosted by any other activity.
     */
    private val viewModel: ServiceOutletsViewModel by lazy {
        ViewModelProvider(
            activity as ServiceOutletsActivity,
            ViewModelProvider.NewInstanceFactory()
        ).get(ServiceOutletsViewModel::class.java)
    }

    companion object {
        const val TAG = "MapFragment"
    }

    //是否已经被申请过当前权限的标志
     val HAS_REQUESTED_LOCATION_PERMISSION="hasRequestedLocationPermission"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base view is asserted non-null; a null here throws before any view lookup.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        rootView = view.findViewById(R.id.cl_map_root)
        mapView = view.findViewById(R.id.map_view)
        // MapView needs its own lifecycle calls, and onCreate must run before mapView.map is read
        // in onViewCreated.
        mapView.onCreate(savedInstanceState)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(TAG, "initView")
        vLoadHint = view.findViewById(R.id.vLoadHint)
        viewPager = view.findViewById(R.id.viewPager)
        fl_permission = view.findViewById(R.id.fl_permission)
        tv_permission_introduce = view.findViewById(R.id.tv_permission_introduce)
        aMap = mapView.map
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.setInfoWindowAdapter(this)
        // Any tap on the map background closes the currently open info window, if there is one.
        aMap.setOnMapClickListener { lng: LatLng ->
            currentMarker?.hideInfoWindow()
        }
        // The adapter is built once here and set on the pager. It is set again on every list
        // update.
        adapter = onBuildAdapter()
        viewPager.setAdapter(adapter)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                Log.d(TAG, "position=" + position)
            }
        })
        // Each new dealer list refreshes the cards, the empty state, the camera position and the
        // markers.
        viewModel.dealerListLiveData.observe(this) { list ->
            Log.d(TAG, " observe list:" + list)
            if (adapter == null) {
                return@observe
            }
            adapter?.dealerType = viewModel.dealerType
            // After the new list goes into the adapter, the adapter is set again so the ViewPager
            // rebuilds its pages from the new data.
            adapter?.append(list?.toMutableList(), true)
            viewPager.setAdapter(adapter)
            showEmptyView(list == null || list.isEmpty())
            // Fallback that is only invoked when the list is null or empty. It centers the map on
            // the located city, or on the default city name when no location body exists.
            val function = {
                val body =
                    viewModel.locationBodyLiveData.value
                val cityName = body?.cityName?.trim() ?: "北京市"
                val geocodeSearch = GeocodeSearch(mContext)
                geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, code: Int) {}
                    override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
                        //1000 表示查询成功
                        if (code == 1000) {
                            if (result != null) {
                                val addressList: List<GeocodeAddress>? = result.geocodeAddressList
                                if (!addressList.isNullOrEmpty()) {
                                    // Only the first geocoding hit is used.
                                    val address: GeocodeAddress? = result.geocodeAddressList[0]
                                    val lat = address!!.latLonPoint.latitude
                                    val lng = address.latLonPoint.longitude
                                    // Passes id -1 with the default flags, so the map is cleared
                                    // and no marker is drawn. Only the camera moves, at zoom 11.
                                    movieToLocation(-1, lat, lng, cityName)
                                    Log.i(
                                        TAG,
                                        "获取经纬度latitude=" + lat + ", longitude=" + lng + ", city=" + address.city
                                    )
                                } else {
                                    Log.e(
                                        TAG,
                                        "获取经纬度出错 cityName=" + cityName + ", error=" + code
                                    )
                                }
                            } else {
                                Log.e(
                                    TAG,
                                    "获取经纬度出错 cityName=" + cityName + ", error=" + code
                                )
                            }
                        } else {
                            Log.e(
                                TAG,
                                "获取经纬度出错 cityName=" + cityName + ", error=" + code
                            )
                        }
                    }
                })
                val query = GeocodeQuery(cityName, cityName)
                geocodeSearch.getFromLocationNameAsyn(query)
            }
            // movieToLocation clears the map here because needClear defaults to true. The markers
            // must therefore be added after this call, or they would be wiped.
            if (list != null && !list.isEmpty()) {
                list.firstOrNull()?.let {
                    val lat = it.latitude
                    if (!lat.isNullOrEmpty()) {
                        val lng = it.longitude
                        if (!lng.isNullOrEmpty()) {
                            movieToLocation(
                                it.id,
                                lat.toDouble(),
                                lng.toDouble(),
                                it.nickName
                            )
                        }
                    }
                }
                list.reversed().map {
                    val lat = it.latitude
                    if (!lat.isNullOrEmpty()) {
                        val lng = it.longitude
                        if (!lng.isNullOrEmpty()) {
                            setupMarker(
                                aMap, it.id, LatLng(
                                    lat.toDouble(),
                                    lng.toDouble()
                                ), it.nickName
                            )
                        }
                    }
                }
            } else {
                function.invoke()
            }
        }
        // Permission is requested first, then the explanation panel is shown or hidden from the
        // stored flag.
        LocationProvider.requestPermission(mContext,this,grantCallback)
           if (!SpManager.getInstance().getBoolean(HAS_REQUESTED_LOCATION_PERMISSION,false)){
               fl_permission.visibility=View.VISIBLE
               tv_permission_introduce.text="位置权限使用说明：\n" +
                       "用于汽车定位、维修保养、服务网点等场景"
           }else{
               fl_permission.visibility=View.GONE
           }
    }

    /**
     * On grant, locating starts only if the view model has no location body yet. On denial, the
     * view model's stored local value is used directly.
     */
    private val grantCallback = object : LocationProvider.OnGrantCallback {
        override fun onGranted(success: Boolean) {
            // The explanation panel is hidden whatever the outcome.
            fl_permission.visibility=View.GONE
            if (success) {
                if (viewModel.locationBodyLiveData.value == null) {
                    LocationProvider.startLocation(mContext, locateCallback)
                }
            } else {
                viewModel.setLocation(transform(viewModel.dealerType, viewModel.local))
            }
        }
    }

    /**
     * On success, the fresh location replaces viewModel.local. In both branches setLocation is
     * then fed from local, so a failed fix falls back to the previously stored location.
     */
    private val locateCallback = object : LocationProvider.OnLocateCallback {
        override fun onLocate(success: Boolean, locationEntity: LocationEntity?) {
            if (success && locationEntity != null) {
                viewModel.local = locationEntity
                viewModel.setLocation(transform(viewModel.dealerType, viewModel.local))
            } else {
                viewModel.setLocation(transform(viewModel.dealerType, viewModel.local))
            }
        }
    }

    /**
     * Exactly one of the pager and the load hint is visible at a time.
     */
    private fun showEmptyView(show: Boolean) {
        if (show) {
            viewPager.setVisibility(View.GONE)
            vLoadHint.setVisibility(View.VISIBLE)
        } else {
            viewPager.setVisibility(View.VISIBLE)
            vLoadHint.setVisibility(View.GONE)
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location provider before the map is destroyed.
        LocationProvider.destroyLocation()
        mapView.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_map
    }

    /**
     * 移动到某个坐标点
     */
    private fun movieToLocation(
        id: Int?,
        lat: Double,
        lng: Double,
        title: String?,
        needClear: Boolean = true,
        draw: Boolean = false
    ) {
        // Any error from the map calls is printed and swallowed, so a failed move leaves the
        // camera where it was.
        try {
            val latLng = LatLng(lat, lng)
            // The arguments are target, zoom 11, tilt 0 and bearing 0.
            aMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        latLng, 11F, 0F, 0F
                    )
                )
            )
            // Removes every marker. Card clicks pass false so the existing markers stay.
            if (needClear) {
                aMap.clear()
            }
            // Every call in this file leaves draw false, so this method itself adds no marker
            // here.
            if (draw) {
                setupMarker(aMap, id, latLng, title)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Places a centered dealer marker tagged with the dealer id and opens its info window. It also
     * re-registers the map's marker and info-window click listeners, and the last registration
     * replaces earlier ones.
     */
    fun setupMarker(map: AMap, id: Int?, latlng: LatLng, title: String?) {
        val options = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location_point))
            .anchor(0.5f, 0.5f)
            .position(
                latlng
            ).title(title).draggable(
                false
            )
        map.setOnMarkerClickListener { marker ->
            showInfoWindow(marker)
            // Finds the card whose dealer id equals the marker's stored object, then scrolls the
            // pager to it.
            for (i in adapter!!.getList().indices) {
                if ((adapter!!.getList()[i] as DealerEntity).id == marker.`object`) {
                    Log.d(TAG, "index=$i")
                    viewPager.setCurrentItem(i)
                    break
                }
            }
            // Returning true consumes the click, so the map skips its default marker handling.
            true
        }
        val marker = map.addMarker(options)
        // The dealer id is stored on the marker for later matching. A null id means no card will
        // match.
        marker.`object` = id
        showInfoWindow(marker)
        map.setOnInfoWindowClickListener { _ ->
            Log.d(
                TAG, "click info window"
            )
        }
    }

    private fun showInfoWindow(marker: Marker) {
        currentMarker = marker
        marker.showInfoWindow()
    }

    /**
     * Inflates a new popup for each call and shows the marker title, or an empty string when there
     * is none.
     */
    override fun getInfoWindow(marker: Marker?): View? {
        val infoWindow = layoutInflater.inflate(
            R.layout.layout_location_info,
            null
        )
        val title = if (marker?.title == null) "" else marker?.title
        val titleUi = infoWindow.findViewById<TextView>(R.id.title)
        titleUi.setText(title)
        return infoWindow
    }

    /**
     * Returning null is fine, because getInfoWindow always supplies the whole window.
     */
    override fun getInfoContents(marker: Marker?): View? {
        return null
    }

    private fun onBuildAdapter(): DealerPagerAdapter {
        val adapter = DealerPagerAdapter(viewModel.dealerType)
        adapter.onItemClickListener = object : DealerPagerAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // Out-of-range positions are ignored.
                if (position < 0 || position >= adapter!!.getList().size) {
                    return
                }
                val entity = adapter!!.getList()[position] as DealerEntity
                val lat = entity.latitude
                if (lat.isNullOrEmpty()) {
                    return
                }
                val lng = entity.longitude
                if (lng.isNullOrEmpty()) {
                    return
                }
                // needClear is false, so only the camera moves and all markers are kept.
                movieToLocation(
                    entity.id,
                    lat.toDouble(), lng.toDouble(), entity.nickName, false
                )
                // Searches only the markers currently on screen, after the camera move, and opens
                // the info window of the one tagged with this dealer's id.
                val markers = aMap.mapScreenMarkers
                if (!markers.isNullOrEmpty()) {
                    for (marker in aMap.mapScreenMarkers) {
                        if (marker.`object` == entity.id) {
                            showInfoWindow(marker)
                        }
                    }
                }
            }
        }
        // Child-view codes 100, 101 and 102 map to test drive, phone call and navigation on the
        // host activity. Any other code does nothing.
        adapter.onItemChildClickListener = DealerPagerAdapter.OnItemChildClickListener { v, position, what ->
            Log.d(TAG, " position = " + position + ", what=" + what)
            // Skips the action when the fragment is detached or the position is out of range.
            if (activity == null || position < 0 || position >= adapter!!.getList().size) {
                return@OnItemChildClickListener
            }
            val entity = adapter!!.getList()[position] as DealerEntity
            when (what) {
                // The host activity must implement ClickActionListener, or this cast throws.
                100 -> (activity as ClickActionListener).onClickTestDrive(
                    entity
                )
                101 -> (activity as ClickActionListener).onClickPhoneCall(
                    entity
                )
                102 -> (activity as ClickActionListener).onClickNavigation(
                    entity
                )
            }
        }
        return adapter
    }
}
