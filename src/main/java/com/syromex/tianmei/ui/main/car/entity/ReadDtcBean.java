package com.syromex.tianmei.ui.main.car.entity;

/**
 * Fault codes read from one ECU (getReadDtc, request: VehicleOnlineBody), in the DtcInfoListBean
 * shape.
 */
public class ReadDtcBean extends DtcInfoListBean {
}
