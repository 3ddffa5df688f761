/*
 * Shows a confirmation dialog with a title, a body text and a positive button, plus a negative
 * button when one is configured. Callers create it with newInstance, set texts, style and
 * listeners through the setters, then call show with a Data object. These calls only store values
 * in fields. Nothing reaches the views until onViewCreated, which lays out the buttons and copies
 * the stored values in, so setters called after the view exists have no visible effect. Each
 * button click hands the same Data back to its listener.
 */
package com.syromex.tianmei.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.utils.qmuiHelper.QMUIDisplayHelper;
import com.noober.background.drawable.DrawableCreator;

public class CommonTitleDialogFragment extends AppCompatDialogFragment {
    private TextView title;
    private TextView mTvContent;
    private TextView mTvPositive;
    private TextView mTvNegative;
    private View lineV;
    private int mContentTextSize = 0;
    /**
     * Passed to Typeface.defaultFromStyle, so it takes Typeface style constants such as NORMAL or
     * BOLD.
     */
    private int ContentTextStyle = Typeface.NORMAL;
    /**
     * Set by show and read when the views are built and on every click; it stays null if show was
     * never called with data.
     */
    private Data mDataBundle;
    private OnPositiveListener mOnPositiveListener;
    private OnNegativeListener mOnNegativeListener;

    /**
     * Default button labels, replaced through setPositiveText and setNegativeText before the view
     * is created.
     */
    private String mPositiveText = "呼叫";
    private String mNegativeText = "取消";
    /**
     * Time in milliseconds of the last accepted show call; it starts at zero, so the first call
     * always passes the 500 ms check.
     */
    private long lastLaunchTimestamp;

    public static CommonTitleDialogFragment newInstance() {
        CommonTitleDialogFragment fragment = new CommonTitleDialogFragment();
        // Only an empty arguments bundle is attached; all configuration lives in fields, not in
        // the arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_title_common, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing the window background lets the layout's own background show instead of the
        // dialog's default frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        mTvContent = view.findViewById(R.id.content);
        title = view.findViewById(R.id.title);

        mTvPositive = view.findViewById(R.id.positive);
        mTvNegative = view.findViewById(R.id.negative);
        lineV = view.findViewById(R.id.line_v);
        // Button visibility depends on the negative listener and text, so both must be set before
        // the view is created.
        handlerViewVisibility();

        // A null or empty title clears the view; with no data at all the title keeps the layout's
        // text.
        if (mDataBundle != null) {
            if (!TextUtils.isEmpty(mDataBundle.getTitle())) {
                title.setText(mDataBundle.getTitle());
            } else {
                title.setText("");
            }
        }
        // Non-empty plain content wins, then the spannable content, then an empty string. For
        // example, Data("", t) with setSpanContent(s) shows s, while Data(c, t) shows c even if a
        // span is also set.
        if (mDataBundle != null) {
            mTvContent.setText(TextUtils.isEmpty(mDataBundle.getContent()) ? mDataBundle.getSpanContent() != null ? mDataBundle.getSpanContent() : "" : mDataBundle.getContent());
        } else {
            mTvContent.setText("");
        }
        // A value of zero, the default, keeps the layout's text size. The stored value is in sp,
        // the unit setTextSize applies by default.
        if (mContentTextSize > 0) {
            mTvContent.setTextSize(mContentTextSize);
        }
        mTvContent.setTypeface(Typeface.defaultFromStyle(ContentTextStyle));

        mTvPositive.setText(mPositiveText);
        mTvNegative.setText(mNegativeText);
    }

    private void initActions() {
        mTvPositive.setOnClickListener(v -> {
            // The positive button never dismisses by itself, so the listener must do it. Clicks
            // are ignored while no listener or no data is present.
            if (mOnPositiveListener != null && mDataBundle != null) {
                mOnPositiveListener.onClick(mDataBundle);
            }
        });

        mTvNegative.setOnClickListener(v -> {
            // When both the listener and the data are present, the listener decides whether to
            // dismiss; otherwise the click just closes the dialog.
            if (mOnNegativeListener != null && mDataBundle != null) {
                mOnNegativeListener.onClick(mDataBundle);
            } else {
                dismiss();
            }
        });
    }

    /**
     * Payload shown by the dialog and returned to the listeners; extra carries any caller object
     * through unchanged.
     */
    public static class Data {
        private SpannableString mSpanContent;
        private String content;
        private String title;
        private Object extra;

        public Data() {
        }

        public Data(String content, String title) {
            this.content = content;
            this.title = title;
        }

        public Data(SpannableString spanContent) {
            mSpanContent = spanContent;
        }

        public SpannableString getSpanContent() {
            return mSpanContent;
        }

        public void setSpanContent(SpannableString spanContent) {
            mSpanContent = spanContent;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }
    }

    public void setOnPositiveListener(OnPositiveListener onPositiveListener) {
        mOnPositiveListener = onPositiveListener;
    }

    public void setOnNegativeListener(OnNegativeListener onNegativeListener) {
        mOnNegativeListener = onNegativeListener;
    }

    public interface OnPositiveListener {
        void onClick(Data data);
    }

    public interface OnNegativeListener {
        void onClick(Data data);
    }

    /**
     * A call within 500 ms of the last accepted call is dropped. With an accepted call at t, a
     * call at t+300 returns without showing and one at t+600 goes through. The data is stored
     * before showing so that onViewCreated can read it.
     */
    public void show(FragmentManager manager, String tag, Data data) {
        long timestamp = System.currentTimeMillis();
        if (timestamp - lastLaunchTimestamp <= 500) {
            return;
        }
        lastLaunchTimestamp = timestamp;
        mDataBundle = data;
        try {
            super.show(manager, tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void handlerViewVisibility() {
        // There are two buttons only when a negative listener is set and the negative text is
        // non-empty; otherwise the negative button and its divider are removed from the layout.
        boolean doubleButton = !(mOnNegativeListener == null || TextUtils.isEmpty(mNegativeText));
        mTvNegative.setVisibility(doubleButton ? View.VISIBLE : View.GONE);
        lineV.setVisibility(doubleButton ? View.VISIBLE : View.GONE);
        // 11 dp converted to pixels, used as the corner radius of the positive button's
        // background.
        int padding = QMUIDisplayHelper.dp2px(getContext(), 11);
        DrawableCreator.Builder builder = new DrawableCreator.Builder();
        builder.setPressedSolidColor(Color.parseColor("#FFCCCCCC"), Color.WHITE);
        // With one button the first two corner radii get the rounded value; with two buttons only
        // the second does.
        if (!doubleButton) {
            builder.setCornersRadius(padding, padding, 0, 0);
        } else {
            builder.setCornersRadius(0, padding, 0, 0);
        }
        Drawable drawable = builder.build();
        mTvPositive.setBackground(drawable);
    }

    /**
     * Stored in sp and applied when the view is created, so no context is needed at call time.
     */
    public void setContentTextSize(int sp) {
        mContentTextSize = sp;
    }

    public void setContentTextStyle(int style) {
        ContentTextStyle = style;
    }

    public void setPositiveText(String positiveText) {
        mPositiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        mNegativeText = negativeText;
    }
}
