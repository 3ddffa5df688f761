package com.syromex.tianmei.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that reports its ticks and its end to a listener (the SMS resend button).
 */
public class CountDownTimerUtils {
    private final CountDownTimer timer;
    private MyCountDownTimerUtils listener;

    public interface MyCountDownTimerUtils {
        void onChange(long millisUntilFinished);

        void onFinish();
    }

    /**
     * @param millisInFuture    total time
     * @param countDownInterval time between ticks
     */
    public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onChange(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
    }

    public void setMyCountDownTimerUtils(MyCountDownTimerUtils listener) {
        this.listener = listener;
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
