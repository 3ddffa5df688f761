package com.syromex.tianmei.base.entity;

/**
 * The body of an HTTP error answer. status is the HTTP status; when it is 0 the status is in code.
 */
public class ServerErrorEntity {
    private int status;
    private int code;
    private String message;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
