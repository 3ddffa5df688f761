/*
 * Runs the address requests: list, add, update, set default, delete, and the dealer province and
 * city list. Each request goes through the view's bindUntilEvent transformer, and its result is
 * passed to a callback on a view sub-interface. Add and update use WithLoadingObserver, which
 * reports success and failure separately. The other requests use WithoutLoading2Observer, which
 * reports one success flag.
 */
package com.syromex.tianmei.ui.main.my.presenter;

import android.content.Context;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.base.presenter.BasePresenter;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.net.WithLoadingObserver;
import com.syromex.tianmei.net.WithoutLoading2Observer;
import com.syromex.tianmei.ui.main.my.contract.AddressContract;
import com.syromex.tianmei.ui.main.my.entity.AddressEntity;
import com.syromex.tianmei.ui.seviceoutlets.entity.ProvinceEntity;

import java.util.List;

/**
 * mView is only typed as BaseView; each method casts it to its own AddressContract view interface,
 * so the view passed in must implement the interface of every method it triggers, or the cast
 * throws ClassCastException.
 */
public class AddressPresenter extends BasePresenter<BaseView> implements AddressContract.Presenter {

    public AddressPresenter(BaseView view) {
        super(view);
    }

    @Override
    public void getAddressList() {
        mService.queryAddressList()
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<List<AddressEntity>>() {

                    @Override
                    protected void onRequestCallBack(boolean has, ApiMessage<List<AddressEntity>> apiMessage) {
                        ((AddressContract.ViewAddressList) mView).onGetAddressListCallBack(has, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity serverErrorEntity) {
                        ((AddressContract.ViewAddressList) mView).onGetAddressListCallBack(false, null);
                        mView.onAllError(throwable, serverErrorEntity);
                    }
                });
    }

    @Override
    public void addAddress(AddressEntity address) {
        // Every address added here is sent with isDefault set to 1, whatever the caller set.
        address.setIsDefault(1);
        mService.addAddress(address)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<AddressEntity>() {
                    @Override
                    protected void onSuccess(ApiMessage<AddressEntity> apiMessage) {
                        ((AddressContract.ViewAddAddress) mView).onAddAddressCallBack(true, apiMessage);
                    }

                    @Override
                    protected void onFail(ApiMessage<AddressEntity> apiMessage) {
                        ((AddressContract.ViewAddAddress) mView).onAddAddressCallBack(false, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity serverErrorEntity) {
                        ((AddressContract.ViewAddAddress) mView).onAddAddressCallBack(false, null);
                        mView.onAllError(throwable, serverErrorEntity);
                    }

                    // Supplies the view's context to the observer.
                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }
                });
    }

    @Override
    public void updateAddress(AddressEntity address) {
        mService.updateAddress(address)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithLoadingObserver<AddressEntity>() {
                    @Override
                    protected void onSuccess(ApiMessage<AddressEntity> apiMessage) {
                        ((AddressContract.ViewUpdateAddress) mView).onUpdateAddressCallBack(true, apiMessage);
                    }

                    @Override
                    protected void onFail(ApiMessage<AddressEntity> apiMessage) {
                        ((AddressContract.ViewUpdateAddress) mView).onUpdateAddressCallBack(false, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity serverErrorEntity) {
                        ((AddressContract.ViewUpdateAddress) mView).onUpdateAddressCallBack(false, null);
                        mView.onAllError(throwable, serverErrorEntity);
                    }

                    @Override
                    protected Context getContext() {
                        return mView.getRContext();
                    }
                });
    }

    @Override
    public void updateDefaultAddress(String id, boolean isDefault) {
        // The flag is sent as a number: true becomes 1 and false becomes 2.
        mService.updateDefaultAddress(id, isDefault ? 1 : 2)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<AddressEntity>() {


                    @Override
                    protected void onRequestCallBack(boolean b, ApiMessage<AddressEntity> apiMessage) {
                        ((AddressContract.ViewUpdateDefault) mView).onUpdateAddressDefaultCallBack(b, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        // Unlike the list, add and update flows, an error here only reaches
                        // onAllError; onUpdateAddressDefaultCallBack is not called.
                        mView.onAllError(e, entity);
                    }
                });
    }

    @Override
    public void deleteAddress(String id) {
        mService.deleteAddressById(id)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<AddressEntity>() {
                    @Override
                    protected void onRequestCallBack(boolean b, ApiMessage<AddressEntity> apiMessage) {
                        ((AddressContract.ViewDeleteAddress) mView).onAddressDeleteCallBack(b, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity entity) {
                        // An error only reaches onAllError; onAddressDeleteCallBack is not called.
                        mView.onAllError(e, entity);
                    }
                });
    }

    @Override
    public void getDealerProvinceAndCityList() {
        // The request is sent with an empty Object as its argument, since the service method takes
        // one.
        Object o = new Object();
        mService.getDealerProvinceAndCity(o)
                .compose(mView.bindUntilEvent())
                .subscribe(new WithoutLoading2Observer<List<ProvinceEntity>>() {

                    @Override
                    protected void onRequestCallBack(boolean has, ApiMessage<List<ProvinceEntity>> apiMessage) {
                        ((AddressContract.ViewDealerProvinceAndCityList) mView).onDealerProvinceAndCityCallBack(has, apiMessage);
                    }

                    @Override
                    protected void onAllError(Throwable throwable, ServerErrorEntity serverErrorEntity) {
                        ((AddressContract.ViewDealerProvinceAndCityList) mView).onDealerProvinceAndCityCallBack(false, null);
                        mView.onAllError(throwable, serverErrorEntity);
                    }
                });
    }
}
