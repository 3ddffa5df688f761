/*
 * Holds one lazily built Retrofit and a per-class service cache for the remote backend, like the
 * penal client. BASE_URL is package-visible because SseReceiver builds its event-stream URL from
 * it. applySchedulers just returns RetrofitClient's transformer.
 */
package com.syromex.tianmei.net;

import io.reactivex.ObservableTransformer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

/**
 * 用来获取单例的RetrofitClientRemote: the remote backend, built like RetrofitClient.
 */
public class RetrofitClientRemote {
    /**
     * 服务器地址
     */
    static final String BASE_URL = RequestUrl.backend("https://remote.example/tianmei/api/");
    private static Retrofit retrofit;
    private static final Map<String, Object> serviceMap = new ConcurrentHashMap<>();

    public static synchronized <T> T getService(Class<T> service) {
        if (retrofit == null) {
            // Built under the class lock, so concurrent first calls share one instance.
            retrofit = RetrofitClient.create(BASE_URL);
        }
        return RetrofitClient.getService(serviceMap, retrofit, service);
    }

    //线程调度封装
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return RetrofitClient.applySchedulers();
    }
}
