package com.syromex.tianmei.base.entity;

/**
 * The envelope of every answer of the backend: success flag, code, message and the result.
 * remark is not sent by the server; presenters use it to hand a value on to the view.
 */
public class ApiMessage<T> {
    private boolean success;
    private int code;
    private String message;
    private T result;
    private String remark;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
