package com.syromex.tianmei.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.net.SseReceiver;
import com.syromex.tianmei.net.WithoutLoadingObserver;
import com.syromex.tianmei.net.api.ApiServiceImpl;
import com.syromex.tianmei.ui.MainActivity;
import com.syromex.tianmei.ui.login.body.LoginBody;
import com.syromex.tianmei.ui.login.entity.LoginEntity;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleManager;
import com.syromex.tianmei.utils.SpManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: a singleton for code without a Context, the stack of open activities for
 * "close all", the WeChat API and the token refresh that the network observers ask for on a 403.
 */
public class IApp extends Application {
    /**
     * 微信 AppID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static IApp instance;
    private final List<Activity> activities = new ArrayList<>();
    private IWXAPI wxApi;

    public static IApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SseReceiver.register(this);
        AppUpdateReceiver.register(this);
        // The knead mat screen and its view model reach Bluetooth through this process-wide manager.
        BleManager.setup(this);
        // The album pickers and previews draw each picture, a file or an address, with Glide.
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new AlbumLoader() {
            @Override
            public void load(ImageView imageView, AlbumFile albumFile) {
                load(imageView, albumFile.getPath());
            }

            @Override
            public void load(ImageView imageView, String url) {
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        }).build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        // The SDKs are set up only after the privacy agreement has been accepted once.
        if (!SpManager.getInstance().getBoolean("is_virgin", true)) {
            initdates();
        }
    }

    /**
     * Sets up what may only start after the user accepted the agreement (GuideActivity).
     */
    public void initdates() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
    }

    public IWXAPI getWXApi() {
        initdates();
        return wxApi;
    }

    public void finishAllAct() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity but the main window, which the user then lands on.
     */
    public void finishAllActBesidesMain() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }

    /**
     * Called on a 403: trades the stored refresh token for a new token. Without one, or when the
     * server refuses it, the login is cleared so the next protected action asks to log in.
     */
    public static void refreshToken() {
        String refreshToken = SpManager.getInstance().getString("LOGIN_REFRESH_TOKEN", "");
        if (refreshToken == null || refreshToken.isEmpty()) {
            SpManager.getInstance().putBoolean("IS_LOGIN", false);
            return;
        }
        LoginBody body = new LoginBody();
        body.setRefreshToken(refreshToken);
        new ApiServiceImpl().refresh(body)
                .subscribe(new WithoutLoadingObserver<LoginEntity>() {
                    @Override
                    protected void onSuccess(ApiMessage<LoginEntity> t) {
                        SpManager.getInstance().putString("LOGIN_TOKEN", t.getResult().getToken());
                        SpManager.getInstance().putString("LOGIN_REFRESH_TOKEN", t.getResult().getRefreshToken());
                    }

                    @Override
                    protected void onFail(ApiMessage<LoginEntity> t) {
                        SpManager.getInstance().putBoolean("IS_LOGIN", false);
                    }

                    @Override
                    protected void onAllError(Throwable e, ServerErrorEntity error) {
                        SpManager.getInstance().putBoolean("IS_LOGIN", false);
                    }
                });
    }
}
