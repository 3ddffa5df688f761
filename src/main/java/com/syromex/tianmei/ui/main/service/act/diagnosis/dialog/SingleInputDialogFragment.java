/*
 * Shows a dialog with a title and one text field. Callers build it with newInstance, give it
 * positive and negative Actions, then open it with show and a Data holding the title, hint and
 * preset text. onViewCreated finds the views, wires the buttons and then injects Data. Each button
 * passes the dialog, the clicked view, the Data and the field's current text to its Action, which
 * decides what to do and whether to close. Data and actions are held only in fields, which is why
 * a rebuilt instance closes itself in onCreate.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syromex.tianmei.R;

public class SingleInputDialogFragment extends AppCompatDialogFragment {

    private TextView textTitle, actionCancel, actionConfirm;
    private EditText input;

    private Data mData;
    private Action positiveAction, negativeAction;

    private long lastLaunchTimestamp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system rebuilt has lost its data and actions, which only live in
        // fields, so it closes; the screen shows a new one on the next tap.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_single_input_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Drops the standard dialog window background so only the inflated layout shows.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        initViews(view);
        initActions();
        inject();
    }

    private void inject() {
        if (mData != null) {
            String title = mData.getTitle();
            // Empty or null values are skipped, keeping the layout's defaults.
            if (!TextUtils.isEmpty(title)) {
                textTitle.setText(title);
            }
            String hint = mData.getHint();
            if (!TextUtils.isEmpty(hint)) {
                input.setHint(hint);
            }
            String holder = mData.getHolder();
            if (!TextUtils.isEmpty(holder)) {
                // Preset text is placed in the field and the cursor is moved to its end; e.g.
                // holder "abc" gives selection 3, so typing appends to it.
                input.setText(holder);
                input.setSelection(holder.length());
            }
        }
    }

    private void initActions() {
        actionCancel.setOnClickListener(v -> {
            if (negativeAction != null) {
                // Both buttons read the field at click time, so the value includes any edits the
                // user made after the preset.
                negativeAction.onAction(this, v, mData, input.getText().toString());
            }
        });
        actionConfirm.setOnClickListener(v -> {
            if (positiveAction != null) {
                positiveAction.onAction(this, v, mData, input.getText().toString());
            }
        });
    }

    public void setPositiveAction(Action action) {
        positiveAction = action;
    }

    public void setNegativeAction(Action action) {
        negativeAction = action;
    }

    private void initViews(View view) {
        textTitle = view.findViewById(R.id.title);
        input = view.findViewById(R.id.input);
        actionCancel = view.findViewById(R.id.action_cancel);
        actionConfirm = view.findViewById(R.id.action_confirm);
    }

    public void show(FragmentManager manager, String tag, Data data) {
        long timestamp = System.currentTimeMillis();
        // Calls within 500 ms of the last accepted one on this instance are ignored, Data
        // included; e.g. 1000 ms then 1400 ms gives 400, so the second call is dropped.
        if (timestamp - lastLaunchTimestamp > 500) {
            lastLaunchTimestamp = timestamp;
            super.show(manager, tag);
            // Set after show but before the view exists, because show commits asynchronously and
            // inject runs in the later onViewCreated.
            mData = data;
        }
    }

    public static SingleInputDialogFragment newInstance() {
        SingleInputDialogFragment dialog = new SingleInputDialogFragment();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    public interface Action {
        void onAction(SingleInputDialogFragment dialog, View source, Data data, String value);
    }

    public static class Data {
        private String title;
        private String hint;
        private String holder;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getHolder() {
            return holder;
        }

        public void setHolder(String holder) {
            this.holder = holder;
        }

        /**
         * Never read by the dialog; a caller can use it to tell Data objects apart when its Action
         * receives one.
         */
        private int flag;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
