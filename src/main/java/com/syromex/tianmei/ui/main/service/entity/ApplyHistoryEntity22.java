/*
 * Nests a response wrapper (code, message, success flag and result) around a list of application
 * records, each holding applicant, location, status and review fields plus a charging pile image
 * and two URL lists. All fields are private with no accessors, so outside code can reach them only
 * by reflection. Fields typed Object carry no declared shape here, so callers must check their
 * runtime type before use.
 */
package com.syromex.tianmei.ui.main.service.entity;

import java.util.List;

public class ApplyHistoryEntity22 {

    private int code;
    private String message;
    /**
     * result holds the record list under records.
     */
    private ResultBean result;
    private boolean success;

    public static class ResultBean {

        private List<RecordsBean> records;

        public static class RecordsBean {

            private Object applicationUser;
            private String area;
            private Object chargeProvider;
            private Object city;
            private String comment;
            private String createTime;
            private String createUserId;
            private Object dealer;
            private int dealerId;
            /**
             * delFlag is an int on the record but a boolean on ChargePileImageBean, so the two are
             * read differently.
             */
            private int delFlag;
            private String detail;
            private String id;
            private int isRead;
            private Object latitude;
            private Object longitude;
            private String name;
            private String phone;
            private Object pileCode;
            private int pileImageId;
            private Object providerId;
            private Object province;
            private Object refuseReason;
            private Object reviewDate;
            private int status;
            private String updateTime;
            private String updateUserId;
            private String vin;
            private ChargePileImageBean chargePileImage;
            /**
             * Both URL lists may be null if the source omits them, since nothing initialises them.
             */
            private List<String> certificateUrls;
            private List<String> surroundUrls;

            public static class ChargePileImageBean {
                private String code;
                private boolean delFlag;
                private int id;
                private String picUrl;
                private String providerName;
                private Object updateBy;
                private Object updateTime;
            }
        }

    }
}
