/*
 * Builds one shared Retrofit instance over an OkHttp client and hands out cached API service
 * proxies created from it. The first getService call loads the holder class, which runs the
 * constructor once and wires in Gson conversion and RxJava2 call adapters. The OkHttp client adds
 * a JSON content type and the stored login token as headers on every request. Service proxies are
 * cached by simple class name in a static TreeMap, so later calls return the same proxy.
 * applySchedulers gives callers a transformer that does the work on the IO scheduler and delivers
 * results on the Android main thread.
 */
package com.syromex.tianmei.net;

import com.syromex.tianmei.utils.SpManager;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用来获取单例的RetrofitClient
 */
public class RetrofitClientEstore {
    /**
     * Used in seconds for the read, write and connect timeouts alike.
     */
    private static final int DEFAULT_TIMEOUT = 30;
    private Retrofit retrofit;
    /**
     * Keyed by the service interface's simple name and created on first use by getServiceMap.
     */
    private static TreeMap<String, Object> serviceMap;
    /**
     * 服务器地址
     */
    private static final String BASE_URL = RequestUrl.backend("https://mall.example/api/");

    private RetrofitClientEstore() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(getHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * With retryOnConnectionFailure(false), a failed connection reaches the observer's onError
     * instead of being retried by OkHttp.
     */
    private OkHttpClient.Builder getHttpClient() {
        return new OkHttpClient.Builder()
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(chain -> {
                    String oldUrl = chain.request().url().toString();

                    // The token is read on each request, not when the client is built, so a token
                    // saved later is used on the next call without rebuilding Retrofit; an empty
                    // string is sent when none is stored.
                    String loginToken = SpManager.getInstance().getString("LOGIN_TOKEN", "");
                    Request request = chain.request()
                            .newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("token", loginToken)
                            .url(oldUrl)
                            .build();
                    return chain.proceed(request);
                })
                .addInterceptor(getHttpLoggingInterceptor());
    }

    private HttpLoggingInterceptor getHttpLoggingInterceptor() {
        // 日志内容不输出
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
        });
        // BODY level still makes the interceptor read full request and response bodies, but the
        // logger lambda above throws every message away.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    //单例持有类
    private static class RetrofitClientInstance {
        /**
         * The JVM runs this when the holder class is first loaded, on the first getInstance call,
         * so the client is built lazily and only once.
         */
        static RetrofitClientEstore instance = new RetrofitClientEstore();
    }

    private static RetrofitClientEstore getInstance() {
        return RetrofitClientInstance.instance;
    }

    //保存所有的service
    private static TreeMap<String, Object> getServiceMap() {
        if (serviceMap == null) {
            serviceMap = new TreeMap<>();
        }
        return serviceMap;
    }

    public static <T> T getService(Class<T> service) {
        // The key is getSimpleName(), so the package is not part of the key; a hit returns the
        // stored proxy cast to T.
        if (getServiceMap().containsKey(service.getSimpleName())) {
            return (T) getServiceMap().get(service.getSimpleName());
        }
        Object o = getInstance().retrofit.create(service);
        getServiceMap().put(service.getSimpleName(), o);
        return (T) o;
    }

    //线程调度封装
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // Callers apply it with compose() so that subscription work runs on io() and onNext,
        // onError and onComplete arrive on the main thread.
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
