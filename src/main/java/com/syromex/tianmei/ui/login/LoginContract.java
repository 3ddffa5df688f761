/*
 * Defines separate view callbacks for the login result and for the SMS-code result, plus the two
 * presenter calls. The presenter casts its view to whichever interface a call needs.
 */
package com.syromex.tianmei.ui.login;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.view.BaseView;
import com.syromex.tianmei.ui.login.body.LoginBody;
import com.syromex.tianmei.ui.login.entity.LoginEntity;

public interface LoginContract {
    /**
     * A view that calls postLogin must implement this interface, or the presenter's cast fails.
     */
    interface ViewLogin extends BaseView {
        void onLoginSuccess(ApiMessage<LoginEntity> response);

        void onLoginFail(ApiMessage<LoginEntity> response);
    }

    interface ViewGetSms extends BaseView {
        void onCaptchaSuccess(ApiMessage response);

        void onCaptchaFail(ApiMessage response);
    }

    interface Presenter {
        void postLogin(LoginBody body);

        void postCaptcha(LoginBody body);
    }
}
