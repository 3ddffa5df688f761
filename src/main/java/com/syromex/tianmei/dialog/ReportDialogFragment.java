/*
 * Shows a centred dialog that collects a name, a phone number and an address into a Data object
 * passed to show. The positive button checks the three fields in order and gives the filled Data
 * to OnPositiveListener. The negative button goes to OnNegativeListener if one is set, and
 * otherwise dismisses. Button labels and listeners are read when the view is built, so they must
 * be set before show. Calls to show within 500 ms of the last accepted one are dropped.
 */
package com.syromex.tianmei.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.utils.T;
import com.syromex.tianmei.utils.Utils;
import com.syromex.tianmei.utils.qmuiHelper.QMUIDisplayHelper;
import com.noober.background.drawable.DrawableCreator;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class ReportDialogFragment extends AppCompatDialogFragment {

    /**
     * Time in milliseconds of the last show call that went through. It starts at 0, so the first
     * call always passes.
     */
    private long lastLaunchTimestamp;
    /**
     * Set by show before the dialog appears. initViews reads its title, and the positive handler
     * writes the entered fields into it.
     */
    private Data mDataBundle;
    private int mContentTextSize = 0;
    private int ContentTextStyle = 0;

    private OnPositiveListener mOnPositiveListener;
    private OnNegativeListener mOnNegativeListener;
    /**
     * initViews reads these labels once, so setPositiveText and setNegativeText only take effect
     * when called before the view is created.
     */
    private String mPositiveText = "确定";
    private String mNegativeText = "取消";

    private TextView mTvTitle;
    private TextView mTvPositive;
    private TextView mTvNegative;

    private AppCompatEditText et_name;
    private AppCompatEditText et_phone;
    private AppCompatEditText et_address;

    public static ReportDialogFragment newInstance() {
        ReportDialogFragment fragment = new ReportDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        ViewGroup rootViewGroup = window.findViewById(Window.ID_ANDROID_CONTENT);

        View view = inflater.inflate(R.layout.dialog_common_report, rootViewGroup, false);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        // Unlike the bottom sheet style, this dialog is centred while still using the same window
        // animation.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = MATCH_PARENT;
        layoutParams.height = WRAP_CONTENT;
        window.setAttributes(layoutParams);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With cancelable set to true, the back button can close the dialog without either
        // listener running.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCancelable(true);

        initViews(view);

        initActions();
    }

    private void initViews(View root) {
        mTvTitle = root.findViewById(R.id.title);

        mTvPositive = root.findViewById(R.id.positive);
        mTvNegative = root.findViewById(R.id.negative);

        et_name = root.findViewById(R.id.et_name);
        et_phone = root.findViewById(R.id.et_phone);
        et_address = root.findViewById(R.id.et_address);

        handlerViewVisibility();

        // The title comes from Data through Utils.checkString. Without a Data object, it is empty.
        if (mDataBundle != null) {
            mTvTitle.setText(Utils.checkString(mDataBundle.title));
        } else {
            mTvTitle.setText("");
        }

        mTvPositive.setText(mPositiveText);
        mTvNegative.setText(mNegativeText);
    }

    private void initActions() {
        mTvPositive.setOnClickListener(v -> {
            // Nothing happens unless both a positive listener and Data are present. The fields are
            // checked in order, and the first failure shows its message and returns. Values
            // accepted before that failure stay written in Data. For example, name "Li" with phone
            // "123" stores the name, shows the phone message, and skips the listener.
            if (mOnPositiveListener != null && mDataBundle != null) {
                if (et_name == null || et_name.getText().toString().equals("")) {
                    T.showCenterShort("请输入名字");
                    return;
                }
                mDataBundle.name = et_name.getText().toString();

                String str = et_phone.getText().toString();

                // Only the length is checked: any 11 characters, such as "12345678901", pass.
                if (et_phone == null || str.length() != 11) {
                    T.showCenterShort("请输入正确手机号");
                    return;
                }
                mDataBundle.phone = et_phone.getText().toString();
                if (et_address == null || et_address.getText().toString().equals("")) {
                    T.showCenterShort("请输入联系地址");
                    return;
                }

                mDataBundle.address = et_address.getText().toString();

                // The dialog stays open after this call; the listener is responsible for
                // dismissing it.
                mOnPositiveListener.onClick(mDataBundle);
            }
        });
        // With a negative listener set, that listener handles the tap instead of dismissing, and
        // receives the same Data, which may be null.
        mTvNegative.setOnClickListener(v -> {
            if (mOnNegativeListener != null) {
                mOnNegativeListener.onClick(mDataBundle);
            } else {
                dismiss();
            }
        });
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        mOnPositiveListener = listener;
    }


    public void setOnNegativeListener(OnNegativeListener listener) {
        mOnNegativeListener = listener;
    }


    /**
     * Debounce example: the first call at t=0 passes. A second call at t=300 gives 300 <= 500 and
     * is dropped. A call at t=600 gives 600 > 500, passes, and resets the window. Data is stored
     * before super.show so that initViews sees it.
     */
    public void show(FragmentManager manager, String tag, Data dataBundle) {
        long currentTimestamp = System.currentTimeMillis();
        if(currentTimestamp - lastLaunchTimestamp <= 500) {
            return;
        }
        lastLaunchTimestamp = currentTimestamp;
        mDataBundle = dataBundle;
        super.show(manager, tag);
    }


    private void handlerViewVisibility() {

        // The negative button appears only when a negative listener is registered and its label is
        // not empty, so setOnNegativeListener must come before show.
        boolean isShowNegative = mOnNegativeListener != null && !TextUtils.isEmpty(mNegativeText);

        mTvNegative.setVisibility(isShowNegative ? View.VISIBLE : View.GONE);

        // 11 dp is converted to pixels for the corner radii. The radii are passed as px, px, 0, 0
        // when only the positive button shows, and as 0, px, 0, 0 when both buttons show.
        int px = QMUIDisplayHelper.dp2px(getContext(), 11);
        DrawableCreator.Builder builder = new DrawableCreator.Builder()
                .setPressedSolidColor(Color.parseColor("#FFCCCCCC"), Color.WHITE);

        if (!isShowNegative) {
            builder.setCornersRadius(px, px, 0, 0);
        } else {
            builder.setCornersRadius(0, px, 0, 0);
        }
        builder.build();
    }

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

    public interface OnPositiveListener {
        void onClick(Data data);
    }

    public interface OnNegativeListener {
        void onClick(Data data);
    }

    /**
     * Holds the values exchanged with the caller: title, content and extra come in through
     * setters, while name, phone and address are written by the positive handler. The outer class
     * accesses the private fields directly.
     */
    public static class Data {
        private String title;
        private String content;
        private Object extra;

        private String name;
        private String phone;
        private String address;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
