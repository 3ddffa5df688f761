/*
 * Holds a traffic-violation query answer. The summary figures stay strings as received, and each
 * violation in data reports itself as a CONTENT row, so IllegalContentMultiAdapter can show it
 * beside other row types. There are no setters; the fields are only read through getters.
 */
package com.syromex.tianmei.ui.main.service.act.illegal.entity;

import com.syromex.tianmei.ui.main.service.adapter.IllegalContentMultiAdapter;

import java.util.List;

/**
 * A car's traffic violations: count (wzts), total fine (wzfkhj), total points (wzjfhj) and the
 * violations themselves.
 */
public class IllegalListResult {
    private String wzts;
    private String wzfkhj;
    private String wzjfhj;
    /**
     * Not initialized here, so getData returns null until something fills the field; callers
     * iterating it must handle that.
     */
    private List<DataBean> data;

    public String getWzts() {
        return wzts;
    }

    public String getWzfkhj() {
        return wzfkhj;
    }

    public String getWzjfhj() {
        return wzjfhj;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One violation, shown as a content row.
     */
    public static class DataBean implements IllegalContentMultiAdapter.IData {
        private String orderNo;
        private String time;
        private String illegalAddress;
        private String illegalBehavior;
        private String fine;
        /**
         * Fine and points are kept as received text, not numbers, so summing or comparing them
         * needs parsing first.
         */
        private String point;

        @Override
        public int getItemType() {
            // Every violation row answers CONTENT, so the adapter always lays these out as content
            // rows; any other row type has to come from another IData implementation.
            return CONTENT;
        }

        @Override
        public String getOrderNo() {
            return orderNo;
        }

        @Override
        public String getTime() {
            return time;
        }

        @Override
        public String getIllegalAddress() {
            return illegalAddress;
        }

        @Override
        public String getIllegalBehavior() {
            return illegalBehavior;
        }

        @Override
        public String getFine() {
            return fine;
        }

        @Override
        public String getPoint() {
            return point;
        }
    }
}
