/*
 * Declares the presenter and view for remote diagnosis, both extending the car-list contract from
 * CarsContract. Most presenter requests take a car id and are answered by a matching View callback
 * that carries an ok flag and the ApiMessage. These cover version checks, diagnosis runs, waking
 * and checking the car, and reading or clearing an ECU's fault codes.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.contract;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.car.contract.CarsContract;
import com.syromex.tianmei.ui.main.car.entity.Car;
import com.syromex.tianmei.ui.main.car.entity.EcuListStringBean;
import com.syromex.tianmei.ui.main.car.entity.ReadDtcBean;
import com.syromex.tianmei.ui.main.car.entity.VehicleOnlineBean;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;
import com.syromex.tianmei.ui.main.service.act.diagnosis.entity.QuickDiagnosisResult;

import java.util.ArrayList;

/**
 * 远程诊断
 */
public interface RemoteDiagnosisContract {

    interface Presenter extends CarsContract.Presenter {

        /**
         * 检查版本信息
         */
        void checkVersion();

        /**
         * 迅速诊断
         *
         * @param carId 车辆id
         */
        void diagnoseQuick(String carId);

        /**
         * Full counterpart of diagnoseQuick; its answer, onDiagnoseFullFinish, carries an untyped
         * ApiMessage<Object> rather than a result list.
         */
        void diagnoseFull(String carId);

        /**
         * 唤醒车辆
         *
         * @param carId 车辆id
         */
        void getWakeCar(String carId);

        /**
         * 检查车辆的ecu列表
         *
         * @param carId 车辆id
         */
        void getEcuInfo(String carId);

        /**
         * 检测车辆是否在线
         *
         * @param carId 车辆id
         */
        void getVehicleOnline(String carId);

        /**
         * 获取车辆信息
         */
        void getCarInfo(String carId);

        /**
         * 读取ecu 的故障码
         */
        void getReadDtc(String carId, String ecuCode, String type);

        /**
         * 清除ecu的故障码
         */
        void getClearDtc(String carId, String ecuCode);

        /**
         * Takes the id of an open SSE stream along with the car id; neither this nor shutSSE has a
         * callback declared in this View.
         */
        void beatSSE(String carId, String sseId);

        void shutSSE(String carId, String sseId);
    }

    interface View extends CarsContract.View {

        void onVersionChecked(boolean ok, ApiMessage<VersionCheckBean> data);

        void onDiagnoseQuickFinish(boolean ok, ApiMessage<ArrayList<QuickDiagnosisResult>> data);

        void onDiagnoseFullFinish(boolean ok, ApiMessage<Object> data);

        /**
         * 车辆唤醒的结果
         *
         * @param ok   请求是否成功
         * @param data 请求下来的结果
         */
        void onWakeCarReach(boolean ok, ApiMessage data);

        /**
         * ECU 好了之后回调
         */
        void onEcuInfoReach(boolean ok, ApiMessage<EcuListStringBean> data);

        /**
         * 车辆在线 不在线
         */
        void onVehicleOnlineReach(boolean ok, ApiMessage<VehicleOnlineBean> data);

        /**
         * 车辆详细数据
         */
        void onCarInfoReach(boolean ok, ApiMessage<Car> data);

        /**
         * Answer to getReadDtc; onClearDtcReach below gets a raw ApiMessage with no payload type.
         */
        void onReadDtcReach(boolean ok, ApiMessage<ReadDtcBean> data);

        void onClearDtcReach(boolean ok, ApiMessage data);
    }
}
