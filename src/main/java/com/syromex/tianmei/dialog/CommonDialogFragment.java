/*
 * Shows a general two-button confirmation dialog whose message comes from a Data object. Button
 * labels, content text size and text style can be set before showing. The caller sets listeners
 * and options, then calls show with the Data; show debounces, stores the data and shows the
 * fragment, after which onViewCreated builds the views from the stored settings. Settings changed
 * after that point have no effect, because they are read only in initViews. The negative button
 * appears only when a negative listener is set and its label is non-empty, and the positive
 * button's rounded background changes to match.
 */
package com.syromex.tianmei.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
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

public class CommonDialogFragment extends AppCompatDialogFragment {
    private TextView mTvContent;
    private TextView mTvPositive;
    private TextView mTvNegative;
    private View lineV;

    /**
     * Default labels; setPositiveText and setNegativeText replace them only if called before the
     * view is created.
     */
    private String mPositiveText = "呼叫";
    private String mNegativeText = "取消";
    /**
     * 0 means keep the layout's text size; positive values are applied in dp.
     */
    private int mContentTextSize = 0;
    /**
     * A Typeface style constant such as Typeface.BOLD, always applied to the content text.
     */
    private int ContentTextStyle = Typeface.NORMAL;

    private Data mDataBundle;
    private OnPositiveListener mOnPositiveListener;
    private OnNegativeListener mOnNegativeListener;

    private long lastLaunchTimestamp;

    public static CommonDialogFragment newInstance() {
        CommonDialogFragment dialog = new CommonDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_common, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        mTvContent = (TextView) view.findViewById(R.id.content);
        mTvPositive = (TextView) view.findViewById(R.id.positive);
        mTvNegative = (TextView) view.findViewById(R.id.negative);
        lineV = view.findViewById(R.id.line_v);

        // Runs first so the negative button's visibility reflects the listener and label set
        // before showing.
        handlerViewVisibility();

        if (null != mDataBundle) {
            // Plain content wins when non-empty; otherwise the span content is used, and an empty
            // string if that is null too. For example, content "" with a span content shows the
            // span, while content "Hi" ignores the span.
            mTvContent.setText(TextUtils.isEmpty(mDataBundle.getContent()) ? null != mDataBundle.getSpanContent() ? mDataBundle.getSpanContent() : "" : mDataBundle.getContent());
        } else {
            mTvContent.setText("");
        }

        if (mContentTextSize > 0) {
            mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContentTextSize);
        }
        mTvContent.setTypeface(Typeface.defaultFromStyle(ContentTextStyle));

        mTvPositive.setText(mPositiveText);
        mTvNegative.setText(mNegativeText);
    }

    private void initActions() {
        mTvPositive.setOnClickListener(view -> {
            // When either the listener or the data is missing, nothing happens and the dialog
            // stays open; a listener has to dismiss the dialog itself if needed.
            if (null != mOnPositiveListener && null != mDataBundle) {
                mOnPositiveListener.onClick(mDataBundle);
            }
        });

        mTvNegative.setOnClickListener(view -> {
            // With both present the listener handles the click and must close the dialog itself;
            // otherwise, including when show was given null data, the dialog just closes.
            if (null != mOnNegativeListener && null != mDataBundle) {
                mOnNegativeListener.onClick(mDataBundle);
            } else {
                dismiss();
            }
        });
    }

    public void setOnPositiveListener(OnPositiveListener onPositiveListener) {
        this.mOnPositiveListener = onPositiveListener;
    }

    public void setOnNegativeListener(OnNegativeListener onNegativeListener) {
        this.mOnNegativeListener = onNegativeListener;
    }

    public void show(FragmentManager manager, String tag, Data data) {
        // ignore repeated calls within 500 ms
        long current = System.currentTimeMillis();
        if (current - lastLaunchTimestamp <= 500) {
            return;
        }

        lastLaunchTimestamp = current;
        // Stored before super.show, which commits asynchronously, so initViews later reads this
        // data.
        mDataBundle = data;

        // Exceptions from show, such as committing after state was saved, are printed and
        // swallowed. The timestamp is already updated, so calls within the next 500 ms are still
        // ignored even though nothing appeared.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlerViewVisibility() {
        // Hidden when no negative listener is set or its label is null or empty; the divider line
        // follows the button.
        boolean hidden = null == mOnNegativeListener || TextUtils.isEmpty(mNegativeText);
        mTvNegative.setVisibility(hidden ? View.GONE : View.VISIBLE);
        lineV.setVisibility(hidden ? View.GONE : View.VISIBLE);

        // 11 dp converted to pixels for the corner radius; this needs the fragment's context,
        // which is available while the view is being built.
        int CornersRadius = QMUIDisplayHelper.dp2px(getContext(), 11);
        DrawableCreator.Builder builder = new DrawableCreator.Builder();
        // Grey while pressed, white otherwise.
        builder.setPressedSolidColor(Color.parseColor("#FFCCCCCC"), Color.WHITE);

        // With the negative button gone, one more corner of the positive button's background is
        // rounded than when both buttons show.
        if (hidden) {
            builder.setCornersRadius(CornersRadius, CornersRadius, 0, 0);
        } else {
            builder.setCornersRadius(0, CornersRadius, 0, 0);
        }

        Drawable drawable = builder.build();
        mTvPositive.setBackground(drawable);
    }

    public void setContentTextSize(int contentTextSize) {
        // Stored in dp; applied as dp when the view is created.
        mContentTextSize = contentTextSize;
    }

    public void setContentTextStyle(int contentTextStyle) {
        ContentTextStyle = contentTextStyle;
    }

    public void setPositiveText(String mPositiveText) {
        this.mPositiveText = mPositiveText;
    }

    public void setNegativeText(String mNegativeText) {
        this.mNegativeText = mNegativeText;
    }

    public interface OnPositiveListener {
        void onClick(Data data);
    }

    public interface OnNegativeListener {
        void onClick(Data data);
    }

    /**
     * Holds either plain or styled content plus an opaque extra; the whole object is handed back
     * unchanged to both listeners.
     */
    public static class Data {
        private String content;
        private SpannableString mSpanContent;
        private Object extra;

        public Data() {
        }

        public Data(String content) {
            this.content = content;
        }

        public Data(SpannableString spanContent) {
            this.mSpanContent = spanContent;
        }

        public SpannableString getSpanContent() {
            return mSpanContent;
        }

        public void setSpanContent(SpannableString mSpanContent) {
            this.mSpanContent = mSpanContent;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }
    }
}
