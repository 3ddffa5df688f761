/*
 * Runs as a foreground service that keeps a repeating timer alive so a fixed command keeps being
 * sent to the knead mat over Bluetooth. onCreate registers a notification channel and promotes the
 * service to the foreground, each onStartCommand with a non-null intent restarts the countdown,
 * and onDestroy cancels it. The timer asks BleManager for the mat's BleKey on every tick and
 * queues the command only when the key exists and its GATT connection is available.
 */
package com.syromex.tianmei.ui.main.my.kneadmat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleKey;
import com.syromex.tianmei.ui.main.my.kneadmat.ble.BleManager;

public class KneadMatTimerService extends Service {
    private static final String TAG = KneadMatTimerService.class.getSimpleName();// 获取当前类的类名
    /**
     * Passed to startForeground, so any later update to this notification must reuse this id.
     */
    public static final int NOTIFICATION_ID = 0x1012;// 用于标识 Service 的前台服务的通知 ID
    private CountDownTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        // The class's simple name doubles as the notification channel id.
        String channelId = TAG;
        NotificationChannel channel = new NotificationChannel(channelId,
                getString(R.string.connect_count_name), NotificationManager.IMPORTANCE_DEFAULT);
        // 创建一个 Notification 渠道，该渠道用于在通知栏中显示 Service 的运行状态
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel with an id that already exists does not add a duplicate, so repeated
        // onCreate calls are harmless here.
        manager.createNotificationChannel(channel);
        // 获取 Notification 管理器对象，并创建通知渠道
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_icon_launcher)
                .setContentTitle(getString(R.string.connect_count_name))
                .setContentText(getString(R.string.connect_service_running_notification))
                .setAutoCancel(true).build();
        // 创建通知，包括小图标、标题和内容等信息
        startForeground(NOTIFICATION_ID, notification);

        // 设置该 Service 为前台服务，即有通知栏通知
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int onStartCommand = super.onStartCommand(intent, flags, startId);
        // A null intent, as on a system restart, returns without starting a countdown, so no
        // commands are sent until the service is started again with an intent.
        if (intent == null) {
            Log.e(TAG, "onStartCommand ERROR, Intent is null.");
            return onStartCommand;
        }


        // Every start command goes through startCountdown, which cancels any running timer first,
        // so repeated starts never leave two timers queuing commands.
        startCountdown();// 启动倒计时

        return onStartCommand;
    }

    @Override
    public void onDestroy() {
        // The timer must be cancelled here or its ticks would keep calling into BleManager after
        // the service is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started rather than bound, so binding yields no interface.
        return null;
    }

    /**
     * Replaces any running timer with a new one; only the most recent timer ever ticks.
     */
    private void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        // CountDownTimer takes milliseconds: a tick every 80000 ms (80 s) over 1705032704 ms gives
        // about 21,312 ticks across roughly 473 hours, and onFinish does nothing.
        timer = new CountDownTimer(1705032704L, 80000L) {
            // 设置一个 CountDownTimer
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG, "CountDownTimer: mViewModel.setCmdValue(\"DD\", \"08\")" );

                // A missing key or a link without GATT just skips this tick; the next tick, 80 s
                // later, tries again.
                BleKey bleKey = BleManager.instance().getKneadMatKey();
                if ( bleKey == null) {
                    Log.i(TAG, "setPowerSwitch, BleKey == null");
                    return;
                }
                if (!bleKey.isGattAvailable()) {
                    Log.i(TAG, "setPowerSwitch, BleKey not yet CONNECTED");
                    return;
                }bleKey.addCommand("EEBB05100006",0);
            }

            @Override
            public void onFinish() {
            }
        };
        if (timer != null) timer.start();// 启动倒计时
    }
}
