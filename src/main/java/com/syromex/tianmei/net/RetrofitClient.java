/*
 * Lazily builds one Retrofit for the main backend and caches each service proxy by its interface
 * name. BASE_URL passes through RequestUrl.backend once, when the class initialises, so the
 * override property must be set before this class is first used. create and the map-taking
 * getService are package-visible so that other clients can reuse them with their own base URL and
 * cache. applySchedulers runs the subscription on IO threads and delivers results on the main
 * thread.
 */
package com.syromex.tianmei.net;

import com.syromex.tianmei.utils.SpManager;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用来获取单例的RetrofitClient: the app's main backend. RetrofitClientRemote and RetrofitClientPenal
 * build their Retrofit the same way with another base URL.
 */
public class RetrofitClient {
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * 服务器地址
     */
    private static final String BASE_URL = RequestUrl.backend("https://api.example/tianmei/hzx/api/");
    private static Retrofit retrofit;
    private static final Map<String, Object> serviceMap = new ConcurrentHashMap<>();

    /**
     * A Retrofit with Gson, RxJava 2 and the stored login token sent as the "token" header of
     * every request (read per request, so a new token applies at once).
     */
    static Retrofit create(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(chain -> {
                    // The token is read on every request, so logging in or out through SpManager
                    // applies to the next call. A missing token is sent as an empty header.
                    String loginToken = SpManager.getInstance().getString("LOGIN_TOKEN", "");
                    Request request = chain.request().newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("token", loginToken == null ? "" : loginToken)
                            .build();
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    static <T> T getService(Map<String, Object> services, Retrofit retrofit, Class<T> service) {
        // The cache is keyed by the interface's fully qualified name, so each interface gets
        // exactly one proxy per map.
        Object o = services.get(service.getName());
        if (o == null) {
            o = retrofit.create(service);
            services.put(service.getName(), o);
        }
        return (T) o;
    }

    /**
     * Synchronized on the class, which guards both the lazy Retrofit creation and the cache lookup
     * for this client.
     */
    public static synchronized <T> T getService(Class<T> service) {
        if (retrofit == null) {
            retrofit = create(BASE_URL);
        }
        return getService(serviceMap, retrofit, service);
    }

    //线程调度封装
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // subscribeOn moves the request work to the IO pool, and observeOn then delivers every
        // result on the main thread, where the views are updated.
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
