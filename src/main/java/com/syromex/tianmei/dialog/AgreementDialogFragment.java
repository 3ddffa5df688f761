/*
 * Shows a confirmation dialog that asks the user to accept an agreement, with a tickable checkbox,
 * optional HTML title, content and hint text, and two buttons. A caller creates it with
 * newInstance, registers the positive and negative Action callbacks, then calls show with a Data
 * object. show debounces repeated calls and stores the data; inject later pushes that data into
 * the views once onViewCreated has looked them up and wired their listeners. The checkbox state
 * lives in isChecked and is handed, together with the Data, to whichever callback a button
 * triggers. No button dismisses the dialog itself, so the callbacks decide when it closes.
 */
package com.syromex.tianmei.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.entity.Link;
import com.syromex.tianmei.ui.LinkActivity;

public class AgreementDialogFragment extends AppCompatDialogFragment {
    /**
     * Starts false and is flipped only by taps on the checkbox image; it is passed to both button
     * callbacks.
     */
    private boolean isChecked = false;

    private TextView textTitle;
    private TextView textContent;
    private TextView textHint;

    private View checkParent;
    private ImageView checkbox;

    private TextView actionCancel;
    private TextView actionConfirm;

    private Data mData;
    private Action positiveAction;
    private Action negativeAction;

    /**
     * Time in ms of the last accepted show call; it starts at 0, so the first call always passes
     * the 500 ms check.
     */
    private long lastLaunchTimestamp;

    public static AgreementDialogFragment newInstance() {
        AgreementDialogFragment dialog = new AgreementDialogFragment();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_agreement, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The window exists only while the fragment is shown as a dialog, hence the null checks;
        // this swaps the default dialog background for a transparent one.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Order matters: initActions fills the hint with the clickable agreement text, and inject
        // runs after it, so a non-empty hint from Data replaces that text and its links.
        initViews(view);
        initActions();
        inject();
    }

    public boolean isChecked() {
        return isChecked;
    }

    private void initViews(View view) {
        textTitle = (TextView) view.findViewById(R.id.title);
        textContent = (TextView) view.findViewById(R.id.content);
        textHint = (TextView) view.findViewById(R.id.hint);

        checkParent = view.findViewById(R.id.check_parent);
        checkbox = (ImageView) view.findViewById(R.id.check_box);

        actionCancel = (TextView) view.findViewById(R.id.action_cancel);
        actionConfirm = (TextView) view.findViewById(R.id.action_confirm);
    }

    private void initActions() {
        checkbox.setOnClickListener(view -> {
            // Flips the flag and updates the checkbox image and the confirm button's text color to
            // match, so the button's look tracks the current state.
            isChecked = !isChecked;
            checkbox.setImageResource(isChecked ? R.mipmap.check_box_checked : R.mipmap.check_box_unchecked);
            actionConfirm.setTextColor(isChecked ? getContext().getResources().getColor(R.color.tm_00b8d1) : getContext().getResources().getColor(R.color.tm_333333));
        });

        actionCancel.setOnClickListener(view -> {
            // Without a negative action the cancel button does nothing; it does not close the
            // dialog.
            if (negativeAction != null) {
                negativeAction.onAction(this, view, mData, isChecked);
            }
        });

        actionConfirm.setOnClickListener(view -> {
            if (positiveAction != null) {
                positiveAction.onAction(this, view, mData, isChecked);
            }
        });

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("我已阅读并同意《示例出行用户协议》、《示例出行隐私政策》");
        ClickableSpan sp1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the in-app link screen, passing the agreement's title and address in a
                // Link extra under the key "link".
                startActivity(new Intent(getContext(), LinkActivity.class)
                        .putExtra("link", new Link(0, "示例出行用户协议", "https://tsp.example/tianmei/protocol/ui/#/user_agreement", null)));

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the underline that ClickableSpan draws by default, leaving only the
                // color.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan sp2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(getContext(), LinkActivity.class)
                        .putExtra("link", new Link(0, "示例出行隐私政策", "https://tsp.example/tianmei/protocol/ui/#/privacy_agreement", null)));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Offsets count characters of the string above: index 7 is the first opening bracket and
        // 17 is the separator between the titles, so 7–17 covers the first bracketed title and
        // 18–28 (the string's length) covers the second. Editing the text means recomputing all
        // four ranges.
        ssb.setSpan(sp1, 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(sp2, 18, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // each range needs its own span object; setting the same span again moves it
        ForegroundColorSpan fsp = new ForegroundColorSpan(Color.parseColor("#00B8D1"));
        ForegroundColorSpan fsp2 = new ForegroundColorSpan(Color.parseColor("#00B8D1"));
        ssb.setSpan(fsp, 7, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(fsp2, 18, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the clickable spans in the hint would not receive taps.
        textHint.setMovementMethod(LinkMovementMethod.getInstance());
        textHint.setText(ssb);
    }

    public void setNegativeAction(Action negativeAction) {
        this.negativeAction = negativeAction;
    }

    public void setPositiveAction(Action positiveAction) {
        this.positiveAction = positiveAction;
    }

    public void show(FragmentManager manager, String tag, Data data) {
        // ignore repeated calls within 500 ms
        long current = System.currentTimeMillis();
        // The check uses <=, so a second call exactly 500 ms later is still ignored: calls at 1000
        // and 1500 show once, while a call at 1501 shows again.
        if (current - lastLaunchTimestamp <= 500) {
            return;
        }

        lastLaunchTimestamp = current;

        super.show(manager, tag);
        // Assigned after super.show; show commits its fragment transaction asynchronously, so
        // onViewCreated and inject run later and still see this data.
        mData = data;
    }

    private void inject() {
        // Each text is applied only when non-empty, so null or empty values keep whatever the
        // layout or initActions already set. Values are parsed as HTML, so tags render as styling.
        if (null != mData) {
            String title = mData.getTitle();
            String content = mData.getContent();
            String hint = mData.getHint();

            if (!TextUtils.isEmpty(title)) {
                textTitle.setText(Html.fromHtml(title));
            }
            if (!TextUtils.isEmpty(content)) {
                textContent.setText(Html.fromHtml(content));
            }
            if (!TextUtils.isEmpty(hint)) {
                textHint.setText(Html.fromHtml(hint));
            }
        }
    }

    /**
     * Called on a button click with the dialog, the clicked view, the Data given to show (null if
     * none was given) and the current checkbox state.
     */
    public interface Action {
        void onAction(AgreementDialogFragment dialogFragment, View clicked, Data data, boolean isChecked);
    }

    /**
     * Holder for the dialog's texts; extra is never read by the dialog and only travels back to
     * the Action callbacks.
     */
    public static class Data {
        private String title;
        private String content;
        private String hint;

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

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }
    }
}
