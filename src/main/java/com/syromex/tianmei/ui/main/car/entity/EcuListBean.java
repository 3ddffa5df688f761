/*
 * Wraps a list of per-unit fault summaries. Each entry is a QueryResult holding a fault count, a
 * type and a unit name, all as text with plain accessors.
 */
package com.syromex.tianmei.ui.main.car.entity;

import java.io.Serializable;
import java.util.List;

public class EcuListBean implements Serializable {

    /**
     * Public as well as exposed through the getter and setter, so it can be read or replaced
     * either way. It is null until set.
     */
    public List<QueryResult> ecuList;

    public List<QueryResult> getEcuList() {
        return ecuList;
    }

    public void setEcuList(List<QueryResult> ecuList) {
        this.ecuList = ecuList;
    }

    /**
     * Static nested, so a QueryResult holds no reference to an outer EcuListBean and can be
     * created and serialized on its own.
     */
    public static class QueryResult implements Serializable {
        private String dtcCount;
        private String type;
        /**
         * Spelled ecuname in lowercase, unlike ecuName in DtcInfoListBean. Any name-based mapping
         * must use each spelling as it stands.
         */
        private String ecuname;

        public String getDtcCount() {
            return dtcCount;
        }

        public void setDtcCount(String dtcCount) {
            this.dtcCount = dtcCount;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getEcuname() {
            return ecuname;
        }

        public void setEcuname(String ecuname) {
            this.ecuname = ecuname;
        }
    }

}
