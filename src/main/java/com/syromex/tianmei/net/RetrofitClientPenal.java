/*
 * Builds one Retrofit for the penal backend on the first getService call and then reuses it.
 * Service instances are cached per class in serviceMap through RetrofitClient.getService.
 */
package com.syromex.tianmei.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

/**
 * 用来获取单例的RetrofitClientPenal: the penal backend, built like RetrofitClient.
 */
public class RetrofitClientPenal {
    /**
     * 服务器地址
     */
    private static final String BASE_URL = RequestUrl.backend("https://penal.example/tianmei/api/");
    private static Retrofit retrofit;
    private static final Map<String, Object> serviceMap = new ConcurrentHashMap<>();

    public static synchronized <T> T getService(Class<T> service) {
        if (retrofit == null) {
            // Because the method is synchronized, this null check and build happen only once, even
            // when threads race on the first call.
            retrofit = RetrofitClient.create(BASE_URL);
        }
        return RetrofitClient.getService(serviceMap, retrofit, service);
    }

}
