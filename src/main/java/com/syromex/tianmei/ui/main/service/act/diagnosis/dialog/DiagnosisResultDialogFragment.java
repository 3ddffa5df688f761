/*
 * Shows a diagnosis result dialog whose result and detail texts are rendered from HTML and whose
 * buttons depend on Data.ok. Callers create it with newInstance, set the positive and negative
 * Action, then call show with a Data; the Data and the actions live only in fields. onViewCreated
 * binds views, wires clicks and then injects the Data, so inject finds the views it writes to.
 * Each button hands the dialog, the clicked view and the same Data back to its Action, which
 * decides whether to dismiss.
 */
package com.syromex.tianmei.ui.main.service.act.diagnosis.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syromex.tianmei.R;

public class DiagnosisResultDialogFragment extends AppCompatDialogFragment {

    private TextView textResult, textDetail, actionCancel, actionConfirm;

    private View divider;

    private Data mData;
    private Action positiveAction, negativeAction;

    private long lastLaunchTimestamp;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_diagnosis_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Clears the default dialog window background so only the inflated layout is
                // drawn.
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        initViews(view);
        initActions();
        inject();
    }

    private void initViews(View view) {
        textResult = view.findViewById(R.id.result);
        textDetail = view.findViewById(R.id.detail);
        actionCancel = view.findViewById(R.id.action_cancel);
        actionConfirm = view.findViewById(R.id.action_confirm);
        divider = view.findViewById(R.id.divider);
    }

    private void initActions() {
        actionCancel.setOnClickListener(v -> {
            if (negativeAction != null) {
                negativeAction.onAction(this, v, mData);
            }
        });
        actionConfirm.setOnClickListener(v -> {
            if (positiveAction != null) {
                positiveAction.onAction(this, v, mData);
            }
        });
    }

    private void inject() {
        if (mData != null) {
            String result = mData.getResult();
            // Null or empty strings leave whatever text the layout already holds.
            if (!TextUtils.isEmpty(result)) {
                textResult.setText(Html.fromHtml(result));
            }
            String detail = mData.getDetail();
            if (!TextUtils.isEmpty(detail)) {
                textDetail.setText(Html.fromHtml(detail));
            }
            // When ok, only the confirm button remains, labelled as an acknowledgement; otherwise
            // cancel and the divider show and confirm is labelled to view details.
            boolean ok = mData.isOk();
            actionCancel.setVisibility(ok ? View.GONE : View.VISIBLE);
            divider.setVisibility(ok ? View.GONE : View.VISIBLE);
            actionConfirm.setText(ok ? "我知道了" : "查看详情");
        }
    }

    public void setPositiveAction(Action action) {
        positiveAction = action;
    }

    public void setNegativeAction(Action action) {
        negativeAction = action;
    }

    public void show(FragmentManager manager, String tag, Data data) {
        long timestamp = System.currentTimeMillis();
        // Throttles repeat calls on this instance: shown at 1000 ms, a second call at 1300 ms
        // gives 300, which is not over 500, so it is dropped along with its Data.
        if (timestamp - lastLaunchTimestamp > 500) {
            lastLaunchTimestamp = timestamp;
            super.show(manager, tag);
            // Assigned after show, yet inject still sees it, because show commits its transaction
            // asynchronously and onViewCreated runs later.
            mData = data;
        }
    }

    public static DiagnosisResultDialogFragment newInstance() {
        DiagnosisResultDialogFragment dialog = new DiagnosisResultDialogFragment();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    public interface Action {
        void onAction(DiagnosisResultDialogFragment dialog, View source, Data data);
    }

    public static class Data {
        private String result;
        private String detail;
        private boolean ok;
        /**
         * Not read by the dialog; it only travels to the actions inside Data.
         */
        private Object extra;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public boolean isOk() {
            return ok;
        }

        public void setOk(boolean ok) {
            this.ok = ok;
        }

        public Object getExtra() {
            return extra;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }
    }
}
