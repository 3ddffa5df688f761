/*
 * Pairs a banner presenter, which requests banners for a position and type, with a view that
 * receives the resulting banner list message on success or failure.
 */
package com.syromex.tianmei.ui.main.explore.recommend;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.explore.recommend.entity.BannerEntity;

import java.util.ArrayList;

public interface BannerContract {
    interface Presenter {

        void getBanner(int position, int type);

    }

    interface View extends BaseView {
        void OnGetBannerSuccess(ApiMessage<ArrayList<BannerEntity>> bannerEntityApiMessage);

        void OnGetBannerFail(ApiMessage<ArrayList<BannerEntity>> bannerEntityApiMessage);

    }
}
