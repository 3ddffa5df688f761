/*
 * Shows a hint dialog with a title, a body and a positive button, plus a negative button when one
 * is configured. Setters store the texts, style and listeners, and show stores the Data object.
 * All of them are copied into the views only in onViewCreated, so they must be set before the
 * dialog's view is created. Both buttons pass the stored Data, which may be null, back to their
 * listeners.
 */
package com.syromex.tianmei.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.utils.qmuiHelper.QMUIDisplayHelper;
import com.noober.background.drawable.DrawableCreator;

public class HintDialogFragment extends AppCompatDialogFragment {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvPositive;
    private TextView mTvNegative;
    private View lineV;
    private int mContentTextSize = 0;
    private int ContentTextStyle = Typeface.NORMAL;
    private Data mDataBundle;
    private OnPositiveListener mOnPositiveListener;
    private OnNegativeListener mOnNegativeListener;

    /**
     * Default button labels, replaced through the text setters before the view is created.
     */
    private String mPositiveText = "确定";
    private String mNegativeText = "取消";
    /**
     * Millisecond time of the last accepted show; zero at first, so the first call always passes
     * the 500 ms check.
     */
    private long lastLaunchTimestamp;

    public static HintDialogFragment newInstance() {
        HintDialogFragment fragment = new HintDialogFragment();
        // Configuration is kept in fields; the attached arguments bundle stays empty.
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
        View view = inflater.inflate(R.layout.dialog_common_hint, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background lets the layout's own background replace the dialog's
        // default frame.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        mTvTitle = view.findViewById(R.id.title);
        mTvContent = view.findViewById(R.id.content);
        mTvPositive = view.findViewById(R.id.positive);
        mTvNegative = view.findViewById(R.id.negative);
        lineV = view.findViewById(R.id.line_v);
        // Visibility is decided from the negative listener and text as they stand at this moment.
        handlerViewVisibility();

        // Title and content are read straight from Data's private fields and passed through
        // Utils.checkString; with no data both views are cleared.
        if (mDataBundle != null) {
            mTvTitle.setText(Utils.checkString(mDataBundle.title));
            mTvContent.setText(Utils.checkString(mDataBundle.content));
        } else {
            mTvTitle.setText("");
            mTvContent.setText("");
        }
        // Zero keeps the layout's size. Values come from setContentTextSize, in sp.
        if (mContentTextSize > 0) {
            mTvContent.setTextSize(mContentTextSize);
        }
        mTvContent.setTypeface(Typeface.defaultFromStyle(ContentTextStyle));

        mTvPositive.setText(mPositiveText);
        mTvNegative.setText(mNegativeText);
    }

    private void initActions() {
        mTvPositive.setOnClickListener(v -> {
            // The listener runs even when show received no data, so it can get null. The dialog
            // stays open unless the listener dismisses it.
            if (mOnPositiveListener != null) {
                mOnPositiveListener.onClick(mDataBundle);
            }
        });

        mTvNegative.setOnClickListener(v -> {
            // With a listener set, closing is left to it; without one, the click dismisses the
            // dialog.
            if (mOnNegativeListener != null) {
                mOnNegativeListener.onClick(mDataBundle);
            } else {
                dismiss();
            }
        });
    }

    /**
     * Payload returned to both listeners; extra carries any caller object through unchanged.
     */
    public static class Data {
        private String title;
        private String content;
        private Object extra;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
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
     * Calls within 500 ms of the last accepted one return without showing. For example, a call at
     * t+400 after one at t is dropped, while one at t+501 goes through. Exceptions from super.show
     * are not caught here.
     */
    public void show(FragmentManager manager, String tag, Data data) {
        long timestamp = System.currentTimeMillis();
        if (timestamp - lastLaunchTimestamp <= 500) {
            return;
        }
        lastLaunchTimestamp = timestamp;
        mDataBundle = data;
        super.show(manager, tag);
    }

    private void handlerViewVisibility() {
        // Two buttons only when a negative listener exists and the negative text is non-empty;
        // otherwise the negative button and its divider are removed.
        boolean doubleButton = !(mOnNegativeListener == null || TextUtils.isEmpty(mNegativeText));
        mTvNegative.setVisibility(doubleButton ? View.VISIBLE : View.GONE);
        lineV.setVisibility(doubleButton ? View.VISIBLE : View.GONE);
        int padding = QMUIDisplayHelper.dp2px(getContext(), 11);
        DrawableCreator.Builder builder = new DrawableCreator.Builder();
        builder.setPressedSolidColor(Color.parseColor("#FFCCCCCC"), Color.WHITE);
        // A lone positive button gets the 11 dp radius on its first two corners; beside a negative
        // button only the second corner is rounded.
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
