/*
 * Declares the address operations of one Presenter, all returning void, and one View sub-interface
 * per result, each extending BaseView with a single callback that takes a success flag and an
 * ApiMessage payload. Because the results are split this way, a screen can implement only the
 * callbacks it needs.
 */
package com.syromex.tianmei.ui.main.my.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.my.entity.AddressEntity;
import com.syromex.tianmei.ui.seviceoutlets.entity.ProvinceEntity;

import java.util.List;

public interface AddressContract {
    interface Presenter {
        void getAddressList();

        void getDealerProvinceAndCityList();

        /**
         * Identifies the address by a String id, unlike add and update, which take a whole
         * AddressEntity.
         */
        void updateDefaultAddress(String id, boolean isDefault);

        void addAddress(AddressEntity addressEntity);

        void updateAddress(AddressEntity addressEntity);

        void deleteAddress(String id);
    }

    interface ViewAddressList extends BaseView{
        void onGetAddressListCallBack(boolean getAddressSuccess, ApiMessage<List<AddressEntity>> result);
    }

    /**
     * Its payload is a list of ProvinceEntity from the seviceoutlets package, not an address type.
     */
    interface ViewDealerProvinceAndCityList extends BaseView {
        void onDealerProvinceAndCityCallBack(boolean getProvinceAndCitySuccess, ApiMessage<List<ProvinceEntity>> result);
    }

    interface ViewUpdateDefault extends BaseView{
        void onUpdateAddressDefaultCallBack(boolean updateDefaultAddressSuccess, ApiMessage<AddressEntity> result);
    }
    interface ViewAddAddress extends BaseView{
        void onAddAddressCallBack(boolean addAddressSuccess, ApiMessage<AddressEntity> result);
    }

    interface ViewUpdateAddress extends BaseView{
        void onUpdateAddressCallBack(boolean updateAddressSuccess, ApiMessage<AddressEntity> result);
    }

    interface ViewDeleteAddress extends BaseView{
        void onAddressDeleteCallBack(boolean deleteAddressSuccess, ApiMessage<AddressEntity> result);
    }
}
