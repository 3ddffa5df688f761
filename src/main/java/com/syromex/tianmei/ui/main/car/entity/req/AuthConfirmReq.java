/*
 * Request body that answers an authorization code with a grant or refusal flag;
 * AuthSharePresenter.authConfirm builds it from its arguments.
 */
package com.syromex.tianmei.ui.main.car.entity.req;

public class AuthConfirmReq {
    private String code;
    /**
     * Boxed Boolean, so the flag stays null rather than false when left unset.
     */
    private Boolean isAuthorize;

    public AuthConfirmReq() {
    }

    public AuthConfirmReq(String code, Boolean isAuthorize) {
        this.code = code;
        this.isAuthorize = isAuthorize;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getAuthorize() {
        return isAuthorize;
    }

    public void setAuthorize(Boolean authorize) {
        isAuthorize = authorize;
    }
}
