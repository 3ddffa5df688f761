package com.syromex.tianmei.ui.main.service.entity;

import com.syromex.tianmei.ui.main.car.entity.ChargePileStyleBean;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage3;

/**
 * A page of the user's charging-pile applications.
 */
public class ApplyHistoryEntity extends ListPage3<ApplyHistoryEntity.RecordModel> {

    /**
     * A submitted application with its review state. Passed to ApplyDetailsActivity as a
     * Serializable extra.
     */
    public static class RecordModel extends ChargingPileApplyInfo {
        private String id;
        /**
         * 0 审核中, 1 已认证, 2 未通过, 3 已安装
         */
        private int status;
        private String refuseReason;
        private String createTime;
        /**
         * The chosen pile style.
         */
        private ChargePileStyleBean.RecordsBean chargePileImage;

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getRefuseReason() {
            return refuseReason;
        }

        public String getCreateTime() {
            return createTime;
        }

        public ChargePileStyleBean.RecordsBean getChargePileImage() {
            return chargePileImage;
        }
    }
}
