/*
 * Shows a loading dialog with a rotating image and an optional tip line. Each constructor inflates
 * the layout and finds the views at once. show starts a fresh rotation before displaying the
 * dialog, and dismiss cancels it.
 */
package com.syromex.tianmei.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.syromex.tianmei.R;

/**
 * Dialog --加载动画
 */
public class LoadingDialog extends Dialog {
    private ImageView mIvLoading;
    private TextView mTvTips;
    private Animation mAnimation;
    /**
     * Shown until setTips replaces it with a non-empty text.
     */
    private String mTips = "正在加载...";
    private Context mContext;

    public LoadingDialog(@NonNull Context context) {
        this(context, R.style.dialog_theme);
    }

    public LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    protected LoadingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.alert_dialog_loading);
        // Only outside touches are blocked here; cancelling with back follows the dialog's
        // cancelable setting.
        setCanceledOnTouchOutside(false);
        mIvLoading = findViewById(R.id.loadingIv);
        mTvTips = findViewById(R.id.loadingTv);
        setTips(mTips);
    }

    public void startAnimation() {
        // A new animation is loaded on every call, so a show after a dismiss does not reuse the
        // cancelled one.
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate);
        mIvLoading.startAnimation(mAnimation);
    }

    public void setTips(String tips) {
        // A null or empty tip hides the text view and leaves the previous tip in mTips.
        if (TextUtils.isEmpty(tips)) {
            mTvTips.setVisibility(View.GONE);
        } else {
            mTvTips.setVisibility(View.VISIBLE);
            mTips = tips;
            mTvTips.setText(mTips);
        }
    }

    @Override
    public void show() {
        startAnimation();
        super.show();
    }

    @Override
    public void dismiss() {
        // Cancelling and dropping the animation stops the rotation; the next show loads a new one.
        if (mAnimation != null) {
            mAnimation.cancel();
        }
        mAnimation = null;
        super.dismiss();
    }
}
