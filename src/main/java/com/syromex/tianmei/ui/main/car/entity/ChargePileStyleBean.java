package com.syromex.tianmei.ui.main.car.entity;

import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;

import java.io.Serializable;

/**
 * A page of charging-pile styles to choose from when applying for a pile.
 */
public class ChargePileStyleBean extends ListPage3<ChargePileStyleBean.RecordsBean> {

    /**
     * One pile style (its id is the application's pileImageId). Also the chargePileImage of an
     * application record, hence Serializable. Equal when the ids are.
     */
    public static class RecordsBean implements Serializable {
        private int id;
        private String providerName;
        private String picUrl;
        /**
         * Selected in the style dialog (UI state only).
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getProviderName() {
            return providerName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof RecordsBean && id == ((RecordsBean) o).id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
