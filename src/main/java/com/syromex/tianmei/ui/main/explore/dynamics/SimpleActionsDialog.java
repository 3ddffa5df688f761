/*
 * Shows a bottom sheet with three share actions and a cancel button for a url and title. Each
 * click is passed, with the current url and title, to an optional ActionsListener that decides
 * what happens, dismissal included. Without a listener, clicks do nothing. The report and collect
 * entries in the layout are hidden, and the custom show ignores launches that come too quickly
 * after the last one.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.utils.SpManager;

public class SimpleActionsDialog extends BottomSheetDialogFragment {

    private View actionWeChat;
    private View actionCircle;
    private View actionQQ;
    private View actionReport;
    private View actionCollect;
    private View actionCancel;

    /**
     * Read from the arguments set by newInstance, and also assigned by the custom show before each
     * launch.
     */
    String url;
    String title;

    /**
     * Packs url and title into the fragment arguments so onCreate can read them back, also after
     * the fragment is recreated.
     */
    public static SimpleActionsDialog newInstance(String url, String title) {
        SimpleActionsDialog dialog = new SimpleActionsDialog();
        Bundle arg = new Bundle();
        arg.putString("url", url);
        arg.putString("title", title);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the fields keep whatever the custom show assigned.
        if (arguments != null) {
            url = arguments.getString("url");
            title = arguments.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_actions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initActions();
    }

    private ActionsListener actionsListener;
    /**
     * Time in milliseconds of the last accepted show call. It starts at 0, so the first call
     * always passes the check.
     */
    private long lastLaunchTimestamp;

    private void initViews(View view) {
        actionWeChat = view.findViewById(R.id.wechat_parent);
        actionCircle = view.findViewById(R.id.circle_parent);
        actionQQ = view.findViewById(R.id.qq_parent);
        View actionDivider = view.findViewById(R.id.divider);
        actionReport = view.findViewById(R.id.report_parent);
        actionCollect = view.findViewById(R.id.collect_parent);
        actionCancel = view.findViewById(R.id.button_cancel);

        actionReport.setVisibility(View.GONE);
        actionCollect.setVisibility(View.GONE);
        // INVISIBLE keeps the divider's space in the layout, while GONE removes the space of the
        // two hidden entries.
        actionDivider.setVisibility(View.INVISIBLE);
    }

    private void initActions() {
        actionWeChat.setOnClickListener(v -> {
            // Clicks are ignored when no listener is set. The dialog never dismisses itself here,
            // so dismissal is left to the listener.
            if (actionsListener != null) {
                actionsListener.shareByWeChat(url, title);
            }
        });
        actionCircle.setOnClickListener(v -> {
            if (actionsListener != null) {
                actionsListener.shareByCircle(url, title);
            }
        });
        actionQQ.setOnClickListener(v -> {
            if (actionsListener != null) {
                actionsListener.shareByQQ(url, title);
            }
        });
        actionCancel.setOnClickListener(v -> {
            if (actionsListener != null) {
                actionsListener.cancel(url, title);
            }
        });
    }

    /**
     * Reads IS_LOGIN, which is false when unset. When the user is not logged in, it opens
     * OneKeyLoginActivity before returning false.
     */
    private boolean isLogin() {
        boolean login = SpManager.getInstance().getBoolean("IS_LOGIN", false);
        if (!login) {
            startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
        }
        return login;
    }

    public ActionsListener getActionsListener() {
        return actionsListener;
    }

    public void setActionsListener(ActionsListener actionsListener) {
        this.actionsListener = actionsListener;
    }

    /**
     * Every callback receives the url and title that the dialog currently holds.
     */
    public interface ActionsListener {
        void shareByWeChat(String url, String title);

        void shareByCircle(String url, String title);

        void shareByQQ(String url, String title);

        void cancel(String url, String title);
    }

    public void show(FragmentManager manager, String tag, String url, String title) {
        // A call within 500 ms of the last accepted one returns without showing and leaves the
        // timestamp unchanged. For example, after an accepted call at 1000, a call at 1300 is
        // dropped and one at 1501 is accepted.
        long timestamp = System.currentTimeMillis();
        // Ignore repeated launches within 500 ms
        if ((timestamp - lastLaunchTimestamp) <= 500) {
            return;
        } else {
            lastLaunchTimestamp = timestamp;
        }
        this.url = url;
        this.title = title;
        super.show(manager, tag);
    }

}
