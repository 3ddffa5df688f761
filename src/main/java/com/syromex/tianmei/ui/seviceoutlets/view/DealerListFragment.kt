package com.syromex.tianmei.ui.seviceoutlets.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.syromex.tianmei.R
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.func.transform
import com.syromex.tianmei.ui.seviceoutlets.view.base.BaseListFragment
import com.syromex.tianmei.ui.seviceoutlets.view.base.ListViewAdapter
import com.syromex.tianmei.ui.seviceoutlets.view.base.ListViewHolder
import com.syromex.tianmei.ui.seviceoutlets.view.listener.ClickActionListener
import com.syromex.tianmei.ui.seviceoutlets.viewmodel.ServiceOutletsViewModel

/**
 * Dealer list that ServiceOutletsActivity lays over the map. It shows the dealers held by the
 * activity's ServiceOutletsViewModel; pulling down makes the activity query them again. The row
 * buttons (test drive, call, navigation) go to the activity's ClickActionListener.
 */
open class DealerListFragment : BaseListFragment<DealerEntity, Any>() {

    protected val viewModel: ServiceOutletsViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(ServiceOutletsViewModel::class.java)
    }

    /**
     * Row style name understood by DealerAdapter.
     */
    protected open val className = "DealerListFragment"

    override fun getLayoutId() = R.layout.fragment_dealer_list

    override fun onBuildAdapter(): ListViewAdapter<DealerEntity> {
        val adapter = DealerAdapter(viewModel.dealerType, className)
        adapter.setOnItemChildClickListener(object : ListViewAdapter.OnItemChildClickListener {
            override fun onItemChildClick(holder: ListViewHolder?, v: View?, position: Int, what: Int) {
                val entity = adapter.indexOf(position) ?: return
                val listener = activity as? ClickActionListener ?: return
                when (what) {
                    ListViewAdapter.WHAT0 -> listener.onClickTestDrive(entity)
                    ListViewAdapter.WHAT1 -> listener.onClickPhoneCall(entity)
                    ListViewAdapter.WHAT2 -> listener.onClickNavigation(entity)
                }
            }
        })
        return adapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setEnableRefreshLoad(true, false)
        // Bound to the view, so removing and re-adding the list does not stack observers.
        viewModel.dealerListLiveData.observe(viewLifecycleOwner) { list ->
            (getAdapter() as DealerAdapter).dealerType = viewModel.dealerType
            getAdapter().append(list, true)
            onLoadFinish(true)
            showEmptyView(list.isNullOrEmpty())
        }
    }

    override fun onRefreshLayoutEvent(isRefresh: Boolean) {
        // Posting the location again makes the activity send a new dealer query.
        if (isRefresh) {
            viewModel.setLocation(viewModel.locationBodyLiveData.value ?: transform(viewModel.dealerType, viewModel.local))
        }
    }
}
