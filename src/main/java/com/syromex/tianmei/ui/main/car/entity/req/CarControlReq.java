/*
 * Request body for a vehicle control command. It names the vehicle, the authorized user and the
 * control to run, and can carry a nested ControlValue with a status, a temperature and an order
 * string. The three-argument constructor leaves controlValue null for commands that need no value;
 * the four-argument one attaches the value. ControlValue's one-argument constructor sets only
 * status, so temperature and order stay null.
 */
package com.syromex.tianmei.ui.main.car.entity.req;

public class CarControlReq {
    private String vin;
    private String authorizedUserId;
    private String controlId;
    private ControlValue controlValue;

    public CarControlReq() {
    }

    public CarControlReq(String vin, String authorizedUserId, String controlId) {
        this.vin = vin;
        this.authorizedUserId = authorizedUserId;
        this.controlId = controlId;
    }

    public CarControlReq(String vin, String authorizedUserId, String controlId, ControlValue controlValue) {
        this.vin = vin;
        this.authorizedUserId = authorizedUserId;
        this.controlId = controlId;
        this.controlValue = controlValue;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getAuthorizedUserId() {
        return authorizedUserId;
    }

    public void setAuthorizedUserId(String authorizedUserId) {
        this.authorizedUserId = authorizedUserId;
    }

    public String getControlId() {
        return controlId;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public ControlValue getControlValue() {
        return controlValue;
    }

    public void setControlValue(ControlValue controlValue) {
        this.controlValue = controlValue;
    }

    /**
     * Static nested class, so it can be built without an enclosing CarControlReq. Its boxed Double
     * lets the temperature stay null when a command carries only a status.
     */
    public static class ControlValue {
        private String status;
        private Double temperature;
        private String order;

        public ControlValue() {
        }

        public ControlValue(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Double getTemperature() {
            return temperature;
        }

        public void setTemperature(Double temperature) {
            this.temperature = temperature;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }
}
