/*
 * Shows a full-screen prompt about a new version, with title and content taken from a Data object
 * passed to show. Close is refused and hidden when Data.force is set. The update button delegates
 * to the Action set through setUpdateAction and does not dismiss the dialog itself. Data is stored
 * on the instance and read by inject once the view exists.
 */
package com.syromex.tianmei.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.my.entity.VersionCheckBean;
import com.syromex.tianmei.utils.T;

public class VersionCheckDialogFragment extends AppCompatDialogFragment {
    private View actionClose;
    private View divider;
    private TextView textTitle;
    private TextView textContent;
    private View buttonUpdate;
    private Action updateAction;
    private Data data;

    /**
     * Time of the last accepted show call. It starts at 0, so the first call always passes the 500
     * ms check.
     */
    private long lastLaunchTimestamp;

    public static VersionCheckDialogFragment newInstance() {
        VersionCheckDialogFragment fragment = new VersionCheckDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_version_check, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The transparent window background lets the dialog layout's own background and rounded
        // shapes show without the default frame.
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        initViews(view);
        initActions();
        inject();
    }

    private void initViews(View view) {
        actionClose = view.findViewById(R.id.close);
        divider = view.findViewById(R.id.divider);
        textTitle = view.findViewById(R.id.label);
        textContent = view.findViewById(R.id.content);
        buttonUpdate = view.findViewById(R.id.button_update);
    }

    private void initActions() {
        actionClose.setOnClickListener(v -> {
            // Even though inject hides this view when force is set, the check here still blocks
            // dismissal if it is clicked.
            if (data != null && data.force) {
                T.showInfoT(getContext(), "该版本强制升级，请点击立即更新");
                return;
            }
            dismiss();
        });
        buttonUpdate.setOnClickListener(v -> {
            if (updateAction != null) {
                // The dialog stays open unless the Action dismisses it, and the Action receives
                // data, which may be null.
                updateAction.onAction(this, v, data);
            }
        });
    }

    public void setUpdateAction(Action updateAction) {
        this.updateAction = updateAction;
    }

    /**
     * Calls within 500 ms of the last accepted one return without showing anything, which absorbs
     * double taps on the same instance.
     */
    public  void show(FragmentManager manager, String tag, Data data) {
        long timestamp = System.currentTimeMillis();
        if ((timestamp - lastLaunchTimestamp) <= 500) return;
        lastLaunchTimestamp = timestamp;
        super.show(manager, tag);
        // data is assigned after super.show. This works because show commits a fragment
        // transaction that runs later, so onViewCreated and inject see the value.
        this.data = data;
    }


    /**
     * With null data the layout's own texts stay and the close button stays visible. A forced
     * update hides both the close button and its divider.
     */
    private void inject() {
        if (data != null) {
            textTitle.setText(data.title);
            textContent.setText(data.content);
            boolean force = data.force;
            actionClose.setVisibility(force ? View.GONE : View.VISIBLE);
            divider.setVisibility(force ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The layout is set in onStart, after the dialog window exists, so the prompt
                // fills the screen in both directions.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public interface Action{
        void onAction(VersionCheckDialogFragment dialog, View view, Data data);
    }
    /**
     * Immutable only by convention, since setters exist. The outer class reads title, content and
     * force directly, while extra is carried through to the Action unchanged.
     */
    public static class Data {
        private String title;
        private String content;
        private VersionCheckBean extra;
        private boolean force;

        public Data(String title, String content, VersionCheckBean extra, boolean force) {
            this.title = title;
            this.content = content;
            this.extra = extra;
            this.force = force;
        }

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

        public VersionCheckBean getExtra() {
            return extra;
        }

        public void setExtra(VersionCheckBean extra) {
            this.extra = extra;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }
    }
}
