/*
 * Pairs a presenter that requests a car's details and a page of diagnosis history, both by id,
 * with a view that receives each reply as an ok flag plus the ApiMessage.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.DiagnosisHistory;

/**
 * 记录
 */
public interface DiagnosisHistoryContract {

    interface Presenter {

        void getCarInfo(String id);

        void getHistory(String id, int page, int size);
    }

    interface View extends BaseView {

        void onCarInfoReach(boolean ok, ApiMessage<Car> data);

        void onHistoryReach(boolean ok, ApiMessage<ListPage2<DiagnosisHistory>> data);
    }
}
