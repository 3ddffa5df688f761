package com.syromex.tianmei.ui.main.car.entity;

/**
 * App roles answer (getAppRolesByPhone): whether the phone may open the workbench.
 */
public class WorkManagerBean {
    private boolean success;
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private boolean access;

        public boolean isAccess() {
            return access;
        }
    }
}
