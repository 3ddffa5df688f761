package com.syromex.tianmei.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * 标题栏: a back arrow on the left, a centred title (or a spinner in its place) and, on the right,
 * an optional extra icon and one action shown either as an icon or as a text.
 * From XML it reads android:title (title), android:text (text action) and android:src (icon
 * action); the action stays hidden when neither is given. Back calls the host activity's
 * onBackPressed until setActionBackListener replaces that.
 */
public class Toolbar extends FrameLayout {
    // Sorted by id, as obtainStyledAttributes requires: src < text < title.
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text, android.R.attr.title};

    private final ImageView mBack;
    private final TextView mTitle;
    private final Spinner mSpinner;
    private final ImageView mActionExtra;
    private final ImageView mActionImage;
    private final TextView mTextAction;
    /** Which of the two action views showAction shows. */
    private boolean mTextMode;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        int pad = dp(12);

        mBack = new ImageView(context);
        mBack.setImageDrawable(new BackArrow(0xFF333333, dp(2)));
        mBack.setPadding(pad, pad, pad, pad);
        mBack.setOnClickListener(v -> {
            Activity activity = findActivity(getContext());
            if (activity != null) activity.onBackPressed();
        });
        addView(mBack, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        mTitle = new TextView(context);
        mTitle.setTextColor(0xFF333333);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setMaxWidth(dp(220));
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mSpinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        mSpinner.setVisibility(GONE);
        addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout actions = new LinearLayout(context);
        actions.setGravity(Gravity.CENTER_VERTICAL);
        mActionExtra = new ImageView(context);
        mActionExtra.setImageResource(android.R.drawable.ic_menu_share);
        mActionExtra.setPadding(pad, pad, pad, pad);
        mActionExtra.setVisibility(GONE);
        actions.addView(mActionExtra, dp(48), dp(48));
        mActionImage = new ImageView(context);
        mActionImage.setPadding(pad, pad, pad, pad);
        mActionImage.setVisibility(GONE);
        actions.addView(mActionImage, dp(48), dp(48));
        mTextAction = new TextView(context);
        mTextAction.setTextColor(0xFF333333);
        mTextAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextAction.setGravity(Gravity.CENTER);
        mTextAction.setPadding(pad, 0, pad, 0);
        mTextAction.setVisibility(GONE);
        actions.addView(mTextAction, LinearLayout.LayoutParams.WRAP_CONTENT, dp(48));
        addView(actions, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable src = a.getDrawable(0);
        CharSequence text = a.getText(1);
        CharSequence title = a.getText(2);
        a.recycle();
        if (title != null) mTitle.setText(title);
        if (src != null) setActionDrawable(src);
        if (text != null) setActionTitle(text.toString());
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Sets the title's click listener (null clears it) and puts the title back in place of the
     * spinner: pages call this first whenever they reset the bar.
     */
    public void setTitleClick(OnClickListener listener) {
        mTitle.setOnClickListener(listener);
        mTitle.setClickable(listener != null);
        mSpinner.setVisibility(GONE);
        mTitle.setVisibility(VISIBLE);
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    /** Shows the spinner in place of the title. */
    public void showSpinner() {
        mTitle.setVisibility(GONE);
        mSpinner.setVisibility(VISIBLE);
    }

    public void showBack() {
        mBack.setVisibility(VISIBLE);
    }

    public void hideBack() {
        mBack.setVisibility(GONE);
    }

    public void setActionBackListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    /** Makes the right action an icon and shows it. */
    public void setActionDrawable(Drawable drawable) {
        mActionImage.setImageDrawable(drawable);
        mTextMode = false;
        showAction();
    }

    /** Makes the right action a text and shows it. */
    public void setActionTitle(String title) {
        mTextAction.setText(title);
        mTextMode = true;
        showAction();
    }

    public TextView getTextAction() {
        return mTextAction;
    }

    public void showAction() {
        mActionImage.setVisibility(mTextMode ? GONE : VISIBLE);
        mTextAction.setVisibility(mTextMode ? VISIBLE : GONE);
    }

    public void hideAction() {
        mActionImage.setVisibility(GONE);
        mTextAction.setVisibility(GONE);
    }

    /** The right action, whichever of icon or text it is. */
    public void setActionListener(OnClickListener listener) {
        mActionImage.setOnClickListener(listener);
        mTextAction.setOnClickListener(listener);
    }

    /** Shows the extra (share) icon left of the action and sets its listener. */
    public void setActionExtraListener(OnClickListener listener) {
        mActionExtra.setOnClickListener(listener);
        mActionExtra.setVisibility(VISIBLE);
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A left chevron, drawn so the bar needs no image resource. */
    private static class BackArrow extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        BackArrow(int color, float stroke) {
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float h = b.height() * 0.4f;
            mPath.reset();
            mPath.moveTo(b.centerX() + h / 4, b.centerY() - h / 2);
            mPath.lineTo(b.centerX() - h / 4, b.centerY());
            mPath.lineTo(b.centerX() + h / 4, b.centerY() + h / 2);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return 48;
        }

        @Override
        public int getIntrinsicHeight() {
            return 48;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            mPaint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
