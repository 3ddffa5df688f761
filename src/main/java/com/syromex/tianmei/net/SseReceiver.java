package com.syromex.tianmei.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.base.entity.ServerErrorEntity;
import com.syromex.tianmei.net.api.ApiService;
import com.syromex.tianmei.net.api.ApiServiceImpl;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * Follows the remote backend's server-sent event stream for the car named by the last "sse_control"
 * broadcast (extra "vin") and relays each event as an "sse_resp" broadcast with the extras "type"
 * (the event name, e.g. VEHICLE_SHADOW, REMOTE_CONTROL_RESULT, AUTHORIZED_DELETE_KEY) and "json" (the
 * event data, {"type", "vin", "result"}), which the car screens read. The stream is opened with the
 * login token and a client id, kept alive with beatSSE and ended with shutSSE when another car is
 * named; a stream that breaks is opened again by the next "sse_control". Registered by IApp.
 */
public class SseReceiver extends BroadcastReceiver {
    static final long BEAT_MS = 30 * 1000L;
    private final Context app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(0, TimeUnit.SECONDS).build();
    private final ApiService api = new ApiServiceImpl();
    private final Runnable beat = this::beat;
    private Call call;
    private String id;
    private String vin;

    private SseReceiver(Context app) {
        this.app = app;
    }

    public static void register(Context app) {
        ContextCompat.registerReceiver(app, new SseReceiver(app), new IntentFilter("sse_control"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String next = intent.getStringExtra("vin");
        if (TextUtils.isEmpty(next) || next.equals(vin) && call != null) {
            return;
        }
        close();
        if (SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
            open(next);
        }
    }

    private void open(String car) {
        vin = car;
        id = UUID.randomUUID().toString().replace("-", "");
        HttpUrl url = HttpUrl.get(RetrofitClientRemote.BASE_URL + "{{holder}}/sse/connect").newBuilder()
                .addQueryParameter("id", id).addQueryParameter("vin", car).build();
        String token = SpManager.getInstance().getString("LOGIN_TOKEN", "");
        Request request = new Request.Builder().url(url).header("Accept", "text/event-stream")
                .header("token", token == null ? "" : token).build();
        Call c = call = http.newCall(request);
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> ended(c));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null && body.contentType() != null
                            && "event-stream".equals(body.contentType().subtype())) {
                        read(c, body.source());
                    }
                } catch (IOException ignored) {
                    // the stream broke or was cancelled
                }
                main.post(() -> ended(c));
            }
        });
        main.postDelayed(beat, BEAT_MS);
    }

    /**
     * Reads events ("event:" and "data:" lines, ended by a blank line) until the stream ends.
     */
    private void read(Call c, BufferedSource source) throws IOException {
        String event = null;
        StringBuilder data = new StringBuilder();
        for (String line; (line = source.readUtf8Line()) != null; ) {
            if (line.isEmpty()) {
                if (data.length() > 0) {
                    relay(c, event, data.toString());
                }
                event = null;
                data.setLength(0);
            } else if (line.startsWith("event:")) {
                event = line.substring(6).trim();
            } else if (line.startsWith("data:")) {
                data.append(data.length() > 0 ? "\n" : "").append(line.substring(5).trim());
            }
        }
    }

    private void relay(Call c, String event, String json) {
        String type = event;
        if (TextUtils.isEmpty(type)) {
            JsonObject o = Utils.GSON.fromJson(json, JsonObject.class);
            type = o != null && o.has("type") ? o.get("type").getAsString() : null;
        }
        String t = type;
        main.post(() -> {
            if (c == call) {
                app.sendBroadcast(new Intent("sse_resp").setPackage(app.getPackageName())
                        .putExtra("type", t).putExtra("json", json));
            }
        });
    }

    private void ended(Call c) {
        if (c == call) {
            call = null;
            main.removeCallbacks(beat);
        }
    }

    /**
     * Keeps the stream alive; a stream the server no longer knows is opened again.
     */
    private void beat() {
        if (call == null) {
            return;
        }
        if (!SpManager.getInstance().getBoolean("IS_LOGIN", false)) {
            close();
            return;
        }
        String beatId = id;
        api.beatSSE(id, vin).subscribe(new Quiet() {
            @Override
            protected void onFail(ApiMessage<Object> value) {
                if (beatId.equals(id) && call != null) {
                    String car = vin;
                    close();
                    open(car);
                }
            }
        });
        main.postDelayed(beat, BEAT_MS);
    }

    private void close() {
        main.removeCallbacks(beat);
        if (call != null) {
            api.shutSSE(id, vin).subscribe(new Quiet());
            call.cancel();
            call = null;
        }
    }

    private static class Quiet extends WithoutLoadingObserver<Object> {
        @Override
        protected void onSuccess(ApiMessage<Object> value) {
        }

        @Override
        protected void onFail(ApiMessage<Object> value) {
        }

        @Override
        protected void onAllError(Throwable e, ServerErrorEntity error) {
        }
    }
}
