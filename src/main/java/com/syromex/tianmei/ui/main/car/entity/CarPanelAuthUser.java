package com.syromex.tianmei.ui.main.car.entity;

import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;

/**
 * The panels and smart devices a car is bound to (smartDevice/getBindList).
 */
public class CarPanelAuthUser extends ListPage2<CarPanelAuthUser.ListBean> {

    public static class ListBean {
        private String vin;
        private String panelId;
        private String deviceName;
        private String icon;
        /**
         * "1" means the binding never ends.
         */
        private String type;
        /**
         * Id of the user who bound the device.
         */
        private String masterId;
        /**
         * "yyyy-MM-ddTHH:mm:ss"; at least the date part must be present.
         */
        private String authEndTime;

        public String getVin() {
            return vin;
        }

        public String getPanelId() {
            return panelId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getIcon() {
            return icon;
        }

        public String getType() {
            return type;
        }

        public String getMasterId() {
            return masterId;
        }

        public String getAuthEndTime() {
            return authEndTime;
        }
    }
}
