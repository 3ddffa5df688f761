// Stand-in for the Tencent QQ open SDK (com.tencent.tauth / com.tencent.connect, a local jar, not served by any registry). Sharing needs the QQ app and its
// SDK, which are not here, so a share is reported as failed to the listener (on the main thread, as the SDK does).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        UiError error = new UiError(-6, "QQ sharing is not available", "appId " + appId);
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
    }
}
