package com.syromex.tianmei.base.presenter;

import com.syromex.tianmei.net.api.ApiService;
import com.syromex.tianmei.net.api.ApiServiceImpl;

/**
 * Holds the view it reports to and the API every presenter calls.
 */
public class BasePresenter<V> {
    protected V mView;
    protected ApiService mService;

    public BasePresenter(V view) {
        mView = view;
        mService = new ApiServiceImpl();
    }
}
