package com.syromex.tianmei.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.syromex.tianmei.net.RequestUrl;
import com.syromex.tianmei.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The other end of AboutUsActivity's update broadcasts: "app_update" (extra "url") downloads the
 * package into the cache, reporting "app_update_progress" (extra "progress", 0 to 100) as it goes,
 * and then hands it to the system installer; "app_update_install" hands the last download over again.
 */
public class AppUpdateReceiver extends BroadcastReceiver {
    private static volatile boolean downloading;

    public static void register(Context app) {
        IntentFilter filter = new IntentFilter("app_update");
        filter.addAction("app_update_install");
        ContextCompat.registerReceiver(app, new AppUpdateReceiver(), filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** Where the downloaded package is kept. */
    public static File file(Context context) {
        return new File(new File(context.getCacheDir(), "update"), "tianmei.apk");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        if ("app_update_install".equals(intent.getAction())) {
            install(app);
            return;
        }
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url) || downloading) return;
        downloading = true;
        new Thread(() -> download(app, url), "app-update").start();
    }

    private static void download(Context app, String url) {
        Handler main = new Handler(Looper.getMainLooper());
        File out = file(app), part = new File(out.getPath() + ".part");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(RequestUrl.backend(url)).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
            long total = body.contentLength(), done = 0;
            part.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int last = -1;
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                    done += n;
                    // 100 means finished (the about screen closes on it), so a running download stops at 99.
                    int p = total > 0 ? (int) (done * 99 / total) : 0;
                    if (p != last) app.sendBroadcast(progress(app, last = p));
                }
            }
            if (total > 0 && done != total || !part.renameTo(out)) throw new IOException("incomplete download");
            app.sendBroadcast(progress(app, 100));
            main.post(() -> install(app));
        } catch (IOException e) {
            part.delete();
            main.post(() -> T.showCenterShort("下载失败，请稍后重试"));
        } finally {
            downloading = false;
        }
    }

    private static Intent progress(Context app, int progress) {
        return new Intent("app_update_progress").setPackage(app.getPackageName()).putExtra("progress", progress);
    }

    private static void install(Context app) {
        File apk = file(app);
        if (!apk.exists()) return;
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".update", apk);
        app.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
