/*
 * Sends the three service-outlet network requests and passes each result back to the view. Each
 * method calls mService, composes the stream with the view's bindUntilEvent transformer, and
 * subscribes an anonymous observer whose callbacks forward to the view. The view is held only as a
 * BaseView. Each callback therefore casts it to the contract interface that its method serves, and
 * a view that does not implement that interface throws ClassCastException when the result arrives.
 * Only getDealerByCity lets the caller choose between an observer that shows loading and one that
 * does not.
 */
package com.syromex.tianmei.ui.seviceoutlets.p_v

import android.content.Context

import com.syromex.tianmei.base.entity.ApiMessage
import com.syromex.tianmei.base.entity.ServerErrorEntity
import com.syromex.tianmei.base.presenter.BasePresenter
import com.syromex.tianmei.base.view.BaseView
import com.syromex.tianmei.net.WithLoadingObserver
import com.syromex.tianmei.net.WithoutLoadingObserver
import com.syromex.tianmei.ui.seviceoutlets.body.LocationBody
import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity
import com.syromex.tianmei.ui.seviceoutlets.entity.ProvinceEntity

/**
 * mService and mView are inherited from BasePresenter, which is built around the given view.
 */
class ServiceOutletsPresenter(view: BaseView) :
    BasePresenter<BaseView>(view), ServiceOutletsContract.Presenter {
    override fun getNearestDealer(locationBody: LocationBody) {
        // mView must implement ViewLocation. Success and fail both pass on the raw ApiMessage,
        // while errors go to the generic onAllError.
        mService.getNearestDealer(locationBody)
            .compose(mView.bindUntilEvent<ApiMessage<DealerEntity>>())
            .subscribe(object : WithLoadingObserver<DealerEntity>() {

                override fun onSuccess(callBack: ApiMessage<DealerEntity?>) {
                    (mView as ServiceOutletsContract.ViewLocation).onFindNearestDealer(callBack)
                }

                override fun onFail(callBack: ApiMessage<DealerEntity?>) {
                    (mView as ServiceOutletsContract.ViewLocation).onFindNearestDealerFail(callBack)
                }

                // Gives the loading observer the view's rContext.
                override fun getContext(): Context {
                    return mView.rContext
                }

                override fun onAllError(e: Throwable?, entity: ServerErrorEntity?) {
                    mView.onAllError(e, entity)
                }
            })
    }

    /**
     * The observer is picked before subscribing. withLoading true uses WithLoadingObserver, and
     * false uses WithoutLoadingObserver, which is given no context. Both send success and fail to
     * ViewDealerList in the same way.
     */
    override fun getDealerByCity(locationBody: LocationBody, withLoading: Boolean) {
        val baseObserver =
            if (withLoading) object : WithLoadingObserver<MutableList<DealerEntity>>() {

                override fun onSuccess(callBack: ApiMessage<MutableList<DealerEntity>?>) {
                    (mView as ServiceOutletsContract.ViewDealerList).onGetDealerByCity(callBack)
                }

                override fun onFail(callBack: ApiMessage<MutableList<DealerEntity>?>) {
                    (mView as ServiceOutletsContract.ViewDealerList).onGetDealerByCityFail(callBack)
                }

                override fun getContext(): Context {
                    return mView.rContext
                }

                // Errors do not go to mView.onAllError here. The view gets
                // onGetDealerByCityFail(null) instead, so its fail handler must accept a null
                // message.
                override fun onAllError(e: Throwable?, entity: ServerErrorEntity?) {
                    (mView as ServiceOutletsContract.ViewDealerList).onGetDealerByCityFail(null)
                }

            } else object : WithoutLoadingObserver<MutableList<DealerEntity>>() {

                override fun onSuccess(callBack: ApiMessage<MutableList<DealerEntity>?>) {
                    (mView as ServiceOutletsContract.ViewDealerList).onGetDealerByCity(callBack)
                }

                override fun onFail(callBack: ApiMessage<MutableList<DealerEntity>?>) {
                    (mView as ServiceOutletsContract.ViewDealerList).onGetDealerByCityFail(callBack)
                }

                /**
                 * Errors are routed the same way as in the loading branch, so both modes report
                 * them alike.
                 */
                override fun onAllError(e: Throwable?, entity: ServerErrorEntity?) {
                    (mView as ServiceOutletsContract.ViewDealerList).onGetDealerByCityFail(null)
                }

            }

        // Subscribes the chosen observer. locationBody is sent unchanged, so type, city and
        // coordinates come from the caller.
        mService.getDealerByCity(locationBody)
            .compose(mView.bindUntilEvent<ApiMessage<MutableList<DealerEntity>>>())
            .subscribe(baseObserver)
    }

    /**
     * Takes no input from the caller, and a new Any() is sent as the request argument. Results go
     * to ViewCityList, which mView must implement, and errors go to the generic onAllError.
     */
    override fun getDealerProvinceAndCity() {
        mService.getDealerProvinceAndCity(Any()).compose(mView.bindUntilEvent<ApiMessage<MutableList<ProvinceEntity>>>())
            .subscribe(object : WithLoadingObserver<MutableList<ProvinceEntity>>() {

                override fun onSuccess(callBack: ApiMessage<MutableList<ProvinceEntity>?>) {
                    (mView as ServiceOutletsContract.ViewCityList).onDealerProvinceAndCity(callBack)
                }

                override fun onFail(callBack: ApiMessage<MutableList<ProvinceEntity>?>) {
                    (mView as ServiceOutletsContract.ViewCityList).onDealerProvinceAndCityFail(callBack)
                }

                override fun getContext(): Context {
                    return mView.rContext
                }

                override fun onAllError(e: Throwable?, entity: ServerErrorEntity?) {
                    mView.onAllError(e, entity)
                }
            })
    }
}
