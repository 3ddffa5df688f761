/*
 * Pairs a presenter that loads a list of cars and a page of one car's malfunction history with a
 * view that gets each result as an ok flag and an ApiMessage; the history reply arrives as an
 * ApiMessage wrapped in another.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.Malfunction;

import java.util.List;

/**
 * 故障
 */
public interface MalfunctionsContract {

    interface Presenter {

        void getCars();

        void getHistory(String carId, int pageIndex, int pageSize);
    }

    interface View extends BaseView {

        void onCarsReach(boolean ok, ApiMessage<List<Car>> data);

        void onHistoryReach(boolean ok, ApiMessage<ApiMessage<ListPage2<Malfunction>>> data);
    }
}
