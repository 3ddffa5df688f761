/*
 * Groups the integer values exchanged with the service for each property, with one nested
 * interface per property kind. For example, a network switch value of 1 is NETWORK_STATE_OPEN and
 * 0 is NETWORK_STATE_CLOSE.
 */
package com.android.car.tbox;

public interface TBoxEvent {
    interface NetWorkSwitch {
        public static final int NETWORK_STATE_CLOSE = 0x00;
        public static final int NETWORK_STATE_OPEN = 0x01;
    }

    interface NetWorkStatus {
        public static final int NETWORK_STATUS_DISABLE = 0x00;
        public static final int NETWORK_STATUS_ENABLE = 0x01;
    }

    interface TBoxOnLineState {
        public static final int TBOX_STATE_OFFLINE = 0x00;
        public static final int TBOX_STATE_ONLINE = 0x01;
    }

    interface EcuUpdateState {
        /**
         * Update states run from 1 to 5 in the order listed, with a response state following both
         * start and finished.
         */
        public static final int ECU_UPDATE_STATE_START = 1;
        public static final int ECU_UPDATE_STATE_START_RESPONSE = 2;
        public static final int ECU_UPDATE_STATE_PROGRESS = 3;
        public static final int ECU_UPDATE_STATE_FINISHED = 4;
        public static final int ECU_UPDATE_STATE_FINISHED_RESPONSE = 5;
    }

    interface NetWorkStandard {
        /**
         * Each value is a single power-of-two bit between 0x10 and 0x400, and the values 0x40 and
         * 0x20 each appear under two names in this group.
         */
        public static final int NETWORK_STATE_3G = 0x40;
        public static final int NETWORK_STATE_E = 0x20;
        public static final int NETWORK_STATE_G = 0x10;
        public static final int NETWORK_STATE_4G = 0x200;
        public static final int NETWORK_STATE_4GP = 0x400;
        public static final int NETWORK_STATE_HP = 0x100;
        public static final int NETWORK_STATE_H = 0x80;
        public static final int NETWORK_OPERATOR_L = 0x40;
        public static final int NETWORK_OPERATOR_Y = 0x20;
        public static final int NETWORK_OPERATOR_D = 0x80;
    }

    interface NetWorkOperator {
        /**
         * Operator values are the single bits 0x2, 0x4 and 0x8.
         */
        public static final int NETWORK_OPERATOR_CM = 0x2;
        public static final int NETWORK_OPERATOR_CT = 0x8;
        public static final int NETWORK_OPERATOR_CU = 0x4;
    }
}
