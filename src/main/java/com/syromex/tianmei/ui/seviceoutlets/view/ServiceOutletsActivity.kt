/*
 * Lists dealers or service providers for a chosen city, as a map plus an optional list fragment,
 * or as a single fragment when opened with the retrieve extra. The presenter loads provinces and
 * cities for the city picker and fetches dealers per location, and its callbacks push results into
 * the shared view model. Every change to the view model's location (city picked, type switched)
 * reaches the observer set up in initData, which calls the presenter again. So initData must
 * register that observer before any picker selection or type switch can happen.
 */
package com.syromex.tianmei.ui.seviceoutlets.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.syromex.tianmei.R
import com.syromex.tianmei.base.act.BaseActivity
import com.syromex.tianmei.base.entity.ApiMessage
import com.syromex.tianmei.base.entity.Link
import com.syromex.tianmei.ui.LinkActivity
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.entity.ProvinceEntity
import com.syromex.tianmei.ui.seviceoutlets.p_v.ServiceOutletsContract
import com.syromex.tianmei.ui.seviceoutlets.p_v.ServiceOutletsPresenter
import com.syromex.tianmei.ui.seviceoutlets.view.listener.ClickActionListener
import com.syromex.tianmei.ui.seviceoutlets.view.provider.CityPickerProvider
import com.syromex.tianmei.ui.seviceoutlets.view.provider.PopwindowProvider
import com.syromex.tianmei.ui.seviceoutlets.viewmodel.ServiceOutletsViewModel
import com.syromex.tianmei.utils.MethodUtils
import com.syromex.tianmei.utils.SpManager

class ServiceOutletsActivity : BaseActivity<ServiceOutletsContract.Presenter>(), ServiceOutletsContract.ViewCityList,
    ServiceOutletsContract.ViewDealerList, ClickActionListener {
    /**
     * Filled only in the non-retrieve branch of initData: index 0 is the map, index 1 the list
     * overlaid on it by the toggle. Stays empty in retrieve mode.
     */
    private var fragments: MutableList<Fragment> = arrayListOf()

    private lateinit var containerFl: FrameLayout
    private lateinit var actionIv: AppCompatToggleButton
    private lateinit var cityTv: TextView
    private lateinit var serverTv: TextView
    private lateinit var serverIv: AppCompatImageView
    private lateinit var titleTv: TextView
    private lateinit var backIv: AppCompatImageView
    private lateinit var cityCl: LinearLayout
    private lateinit var serverCl: LinearLayout

    private val containerId: Int
        get() = R.id.fl_container

    /**
     * Created on first access with a plain NewInstanceFactory, scoped to this activity, so it
     * keeps dealerType and the location across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ServiceOutletsViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.activity_service_outlets

    override fun getPresenter() = ServiceOutletsPresenter(this)

    override fun initUi() {
        super.initUi()
        containerFl = findViewById(R.id.fl_container)
        actionIv = findViewById(R.id.tb_action)
        cityTv = findViewById(R.id.tv_city)
        serverTv = findViewById(R.id.tv_server)
        serverIv = findViewById(R.id.iv_server)
        titleTv = findViewById(R.id.tv_title)
        backIv = findViewById(R.id.iv_back)
        cityCl = findViewById(R.id.cl_city)
        serverCl = findViewById(R.id.cl_server)
    }

    /**
     * Registers the location observer first, then reads the launch extras to pick the dealer type
     * and the fragment layout.
     */
    override fun initData() {
        setPageTitle(R.string.service_outlets_title)
        mPresenter.getDealerProvinceAndCity()
        // Runs for each new location value, including ones posted by the city picker and the type
        // switch, and ends with a dealer fetch.
        viewModel.locationBodyLiveData.observe(this, {
            if (it != null) {
                if (it.cityName.isNullOrEmpty()) {
                    // No city yet: fall back to the default city and shorten the vehicle coordinates
                    cityTv.text = "更换城市"
                    it.cityName = "南京市"
                    val vehicleLongitude = it.vehicleLongitude
                    val vehicleLatitude = it.vehicleLatitude
                    // Both coordinates must be non-null here or the !! throws. They are cut to 10
                    // and 9 characters, e.g. a 14-character longitude becomes its first 10
                    // characters. The object is changed in place before it is sent to the
                    // presenter.
                    if (vehicleLongitude!!.length > 10) {
                        it.vehicleLongitude = vehicleLongitude.substring(0, 10)
                    }
                    if (vehicleLatitude!!.length > 9) {
                        it.vehicleLatitude = vehicleLatitude.substring(0, 9)
                    }
                } else {
                    cityTv.text = it.cityName!!
                    CityPickerProvider.setDefaultCity(it.cityName!!)
                }
                // Sends the same location object, now with the default city when it was empty.
                mPresenter.getDealerByCity(it)
            }
        })
        val intent = intent
        // Missing intent, missing extras or an absent key all count as false.
        val isRetrieve = intent?.extras?.getBoolean(EXTRA_RETRIEVE, false) ?: false
        Log.d(TAG, "isRetrieve=$isRetrieve")
        if (isRetrieve) {
            // A missing type extra gives 0, which is shown as dealers. Any other value is shown as
            // service providers.
            val finalType = intent?.extras?.getInt(EXTRA_TYPE, 0) ?: 0
            viewModel.dealerType = finalType
            // The type switch is disabled in this mode, so the listener on serverCl does not fire
            // from taps. A disabled view ignores clicks.
            serverCl.isEnabled = false
            serverIv.isEnabled = false
            // Uses a different text colour from the enabled state set in the else branch.
            serverTv.setTextColor(Color.parseColor("#ffd7d7d9"))
            if (finalType == 0) {
                serverTv.setText(R.string.service_outlets_dealers)
            } else {
                serverTv.setText(R.string.service_outlets_service_providers)
            }
            showFragment(ServiceOutletsFragment())
        } else {
            val finalType = intent?.extras?.getInt(EXTRA_TYPE, 0) ?: 0
            viewModel.dealerType = finalType
            serverCl.isEnabled = true
            serverIv.isEnabled = true
            serverTv.setTextColor(Color.parseColor("#ff35353f"))
            if (finalType == 0) {
                serverTv.setText(R.string.service_outlets_dealers)
            } else {
                serverTv.setText(R.string.service_outlets_service_providers)
            }
            // Only the map is shown at first. The list is added over it when the toggle is
            // checked.
            fragments.add(0, MapFragment())
            fragments.add(1, DealerListFragment())
            showFragment(fragments[0])
        }
    }

    override fun initAction() {
        super.initAction()
        setupBack()
        // In retrieve mode the list has fewer than two entries, so the toggle returns early and
        // changes nothing.
        actionIv.setOnCheckedChangeListener { _, isChecked ->
            if (fragments.size < 2) return@setOnCheckedChangeListener
            if (isChecked) {
                addFragment(fragments[1])
            } else {
                removeFragment(fragments[1])
            }
        }
        cityCl.setOnClickListener {
            CityPickerProvider.showCityPicker()
        }
        // Flips dealerType between 0 and 1. Any non-zero type is treated like 1 and becomes 0. The
        // location is then re-posted so the observer fetches dealers for the new type.
        serverCl.setOnClickListener {
            if (viewModel.dealerType == 0) {
                serverTv.setText(R.string.service_outlets_service_providers)
                viewModel.dealerType = 1
            } else {
                serverTv.setText(R.string.service_outlets_dealers)
                viewModel.dealerType = 0
            }
            val value = viewModel.getLocation()
            value.type = viewModel.dealerType
            viewModel.setLocation(value)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the navigation pop-up and the city picker together with the screen.
        PopwindowProvider.dismissPop()
        CityPickerProvider.dismissCityPicker()
    }

    private fun setupBack() {
        backIv.setOnClickListener { finish() }
    }

    private fun setPageTitle(title: Int) {
        titleTv.setText(title)
    }

    /**
     * Replaces whatever is in the container. It is added to the back stack only when asked, and
     * the bundle is attached before the transaction. The commit is asynchronous, so the swap takes
     * effect later on the main thread.
     */
    private fun showFragment(fragment: Fragment, addToBack: Boolean = false, bundle: Bundle? = null) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        bundle?.apply {
            fragment.arguments = this
        }
        transaction.replace(containerId, fragment)
        if (addToBack)
            transaction.addToBackStack(fragment.toString())
        transaction.commit()
    }


    /**
     * Adds the fragment on top of the container's current content instead of replacing it, so the
     * map stays underneath.
     */
    private fun addFragment(fragment: Fragment, bundle: Bundle? = null) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        bundle?.apply {
            fragment.arguments = this
        }
        transaction.add(containerId, fragment)
        transaction.commit()
    }

    /**
     * Undoes addFragment, leaving the fragment shown by showFragment in place.
     */
    private fun removeFragment(fragment: Fragment) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        transaction.remove(fragment)
        transaction.commit()
    }

    /**
     * A null message or result leaves the picker uninitialised. Otherwise the picker starts on the
     * current city, or the default city when none is set yet.
     */
    override fun onDealerProvinceAndCity(callBack: ApiMessage<MutableList<ProvinceEntity>?>?) {
        Log.i(TAG, "callBack onDealerProvinceAndCity success:")
        if (callBack == null || callBack.result == null) {
            return
        }
        val defaultCity: String = viewModel.getLocation().cityName ?: "南京市"
        CityPickerProvider.initCityPicker(mContext, defaultCity, callBack.result!!,
            object : CityPickerProvider.SelectCityListener {
                // A picked city is written back into the location, which starts a new dealer fetch
                // through the observer.
                override fun onSelect(city: String) {
                    val value = viewModel.getLocation()
                    value.cityName = city
                    viewModel.setLocation(value)
                }
            })
    }

    override fun onDealerProvinceAndCityFail(callBack: ApiMessage<MutableList<ProvinceEntity>?>?) {
        Log.d(TAG, "callBack fail: $callBack")
    }

    override fun onGetDealerByCity(callBack: ApiMessage<MutableList<DealerEntity>?>?) {
        Log.d(TAG, "callBack: $callBack")
        // A null callback passes a null list, the same as a failed request.
        viewModel.setDealerList(callBack?.result)
    }

    override fun onGetDealerByCityFail(callBack: ApiMessage<MutableList<DealerEntity>?>?) {
        Log.d(TAG, "callBack: $callBack")
        // Posts null so observers of the dealer list get a result even when the request failed.
        viewModel.setDealerList(null)
    }

    override fun onClickTestDrive(dealerEntity: DealerEntity?) {
        // The stored URL is used when present, otherwise the fixed default.
        val testDriveUrl: String = SpManager.getInstance().getString("TEST_DRIVE_URL",
            "https://estore.example/estore/ui/#/testDrive")
        val token = SpManager.getInstance().getString("LOGIN_TOKEN")

        val phone = SpManager.getInstance().getString("LOGIN_PHONE", "")

        val intent = Intent(mContext, LinkActivity::class.java)
        // Appends the login token, phone and a millisecond timestamp as query parameters. The
        // timestamp makes each opened URL differ.
        val link = Link(0,
            getString(R.string.action_book_try_car),
            "$testDriveUrl?clientType=VendorAutoAPP" +
                    "&clientToken=$token" +
                    "&phone=$phone" +
                    "&jumpLogin=1" +
                    "&nativePay=1" +
                    "&time=${System.currentTimeMillis()}",
            null
        )
        intent.putExtra("link", link)
        startActivity(intent)
    }

    override fun onClickPhoneCall(dealerEntity: DealerEntity?) {
        // A null dealer or a null or empty phone falls back to the fixed number.
        if (dealerEntity != null && !dealerEntity.phone.isNullOrEmpty()) {
            MethodUtils.callPhone(mContext, dealerEntity.phone)
        } else {
            MethodUtils.callPhone(mContext, "4000000000")
        }
    }

    override fun onClickNavigation(dealerEntity: DealerEntity?) {
        // mContext must be an Activity here or the cast throws. The pop-up is anchored to the
        // fragment container.
        PopwindowProvider.showNavigationPop(mContext as Activity, dealerEntity, containerFl)
    }

    companion object {

        const val TAG = "ServiceOutletsActivity"

        /**
         * Int extra: 0 selects dealers, other values select service providers.
         */
        const val EXTRA_TYPE = "type"

        /**
         * Boolean extra: when true only ServiceOutletsFragment is shown and the type switch is
         * disabled.
         */
        const val EXTRA_RETRIEVE = "retrieve"

    }

}
