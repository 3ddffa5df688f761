package com.syromex.tianmei.ui.seviceoutlets.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.entity.LocationEntity
import com.syromex.tianmei.ui.seviceoutlets.func.transform
import com.syromex.tianmei.ui.seviceoutlets.view.base.ListViewAdapter
import com.syromex.tianmei.ui.seviceoutlets.view.base.ListViewHolder
import com.syromex.tianmei.ui.seviceoutlets.view.provider.LocationProvider
import com.syromex.tianmei.utils.Utils

/**
 * Retrieve mode of ServiceOutletsActivity: the outlets near the current location (or the picked
 * city). Tapping one returns it to the caller as JSON under "data" with RESULT_OK and closes the
 * screen. There is no map in this mode, so this list asks for the location itself.
 */
class ServiceOutletsFragment : DealerListFragment() {

    override val className = "ServiceOutletsFragment"

    override fun onBuildAdapter(): ListViewAdapter<DealerEntity> {
        val adapter = super.onBuildAdapter()
        adapter.setOnItemClickListener(object : ListViewAdapter.OnItemClickListener {
            override fun onItemClick(holder: ListViewHolder?, v: View?, position: Int) {
                val entity = adapter.indexOf(position) ?: return
                val act = activity ?: return
                act.setResult(Activity.RESULT_OK, Intent().putExtra("data", Utils.GSON.toJson(entity)))
                act.finish()
            }
        })
        return adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LocationProvider.requestPermission(mContext, this, object : LocationProvider.OnGrantCallback {
            override fun onGranted(success: Boolean) {
                if (!success) {
                    viewModel.setLocation(transform(viewModel.dealerType, viewModel.local))
                } else if (viewModel.locationBodyLiveData.value == null) {
                    LocationProvider.startLocation(mContext, object : LocationProvider.OnLocateCallback {
                        override fun onLocate(success: Boolean, locationEntity: LocationEntity?) {
                            // A failed fix falls back to the last known location.
                            if (success && locationEntity != null) viewModel.local = locationEntity
                            viewModel.setLocation(transform(viewModel.dealerType, viewModel.local))
                        }
                    })
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        LocationProvider.destroyLocation()
    }
}
