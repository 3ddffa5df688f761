// Stand-in for JiGuang JVerification (cn.jiguang.verifysdk, not served by any registry). One-tap login needs the
// carrier's sign-in service over mobile data, which is not reachable here: verification is reported unavailable and
// token / login requests answer with the SDK's failure codes, so callers fall back to SMS login.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    private static final int CODE_TOKEN_FAILED = 2016;
    private static final int CODE_LOGIN_FAILED = 6001;
    private static final String MESSAGE = "当前网络环境不支持认证";

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void getToken(Context context, int timeoutMs, VerifyListener listener) {
        fail(listener, CODE_TOKEN_FAILED);
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener) {
        fail(listener, CODE_LOGIN_FAILED);
    }

    private static void fail(VerifyListener listener, int code) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onResult(code, MESSAGE, null));
    }
}
