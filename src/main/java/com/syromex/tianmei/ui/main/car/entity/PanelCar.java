package com.syromex.tianmei.ui.main.car.entity;

import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage2;

/**
 * The user's cars as a panel or smart device sees them, with their binding status.
 */
public class PanelCar extends ListPage2<PanelCar.ListBean> {

    public static class ListBean {
        private String vin;
        private String plate;
        private String vehicleColor;
        /**
         * "0" means bound.
         */
        private String bindStatus;

        public String getVin() {
            return vin;
        }

        public String getPlate() {
            return plate;
        }

        public String getVehicleColor() {
            return vehicleColor;
        }

        public String getBindStatus() {
            return bindStatus;
        }
    }
}
