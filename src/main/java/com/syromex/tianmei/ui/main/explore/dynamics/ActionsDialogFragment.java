/*
 * Bottom sheet of share, report, collect and cancel actions for one dynamics item. A caller
 * creates it with newInstance, optionally passing a layout type, sets an ActionsListener, then
 * opens it with the three-argument show, which stores the item. onCreate reads the type;
 * onViewCreated hides rows by type, marks the collect row from the item and wires each row to
 * forward the item to the listener. Report and collect also require the stored login flag, and
 * open the login screen when it is false.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.login.act.OneKeyLoginActivity;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.utils.SpManager;

public class ActionsDialogFragment extends BottomSheetDialogFragment {
    /**
     * 分享 to 微信 默认
     */
    public static final int TYPE_WE_CHAT = 0;
    /**
     * 分享 to 朋友圈
     * */
    public static final int TYPE_CIRCLE = 1;
    /**
     * 分享 to QQ
     * */
    public static final int TYPE_QQ = 2;
    /**
     * 常规
     * */
    public static final int COMMON = 0;
    /**
     * 分享 from campaign
     * */
    public static final int SHARE_FORM_CAMPAIGN = 2;//activity
    /**
     *
     * 分享 from news
     * */
    public static final int SHARE_FORM_NEWS = 1;//news
    /**
     *
     * 分享 from dynamics
     * */
    public static final int SHARE_DYNAMICS = 3;//dynamics
    /**
     * 禁用分享
     * */
    public static final int WITHOUT_SHARE = 4;
    /**
     * 只保留微信和QQ分享
     * */
    public static final int JUSTQQWECHAT = 5;

    /**
     * Holds a share-target or source constant read from the arguments. These constants share the
     * values 0, 1 and 2, so SHARE_FORM_NEWS and TYPE_CIRCLE are both 1 and select the same layout.
     */
    private int type = COMMON;


    private View actionWeChat;
    private View actionCircle;
    private View actionQQ;
    private View actionReport;
    private View actionCollect;
    private View actionCancel;

    private ImageView imageCollect;
    private TextView textCollect;
    /**
     * The item the actions apply to. It is set only by show(manager, tag, dynamic) and passed to
     * every listener call; the collect click, isCollected and setCollected read it directly and
     * expect it non-null.
     */
    private DynamicAdapter.Dummy dynamic;


    public static ActionsDialogFragment newInstance() {
        final ActionsDialogFragment fragment = new ActionsDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the type under INT_KEY. newInstance() stores nothing, so onCreate falls back to
     * COMMON and every row stays visible.
     */
    public static ActionsDialogFragment newInstance(int type) {
        final ActionsDialogFragment fragment = new ActionsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("INT_KEY", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("INT_KEY", COMMON);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_actions, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        actionWeChat = view.findViewById(R.id.wechat_parent);
        actionCircle = view.findViewById(R.id.circle_parent);
        actionQQ = view.findViewById(R.id.qq_parent);
        View divisionWCQ = view.findViewById(R.id.divider);

        actionReport = view.findViewById(R.id.report_parent);
        actionCollect = view.findViewById(R.id.collect_parent);
        actionCancel = view.findViewById(R.id.button_cancel);

        imageCollect = view.findViewById(R.id.icon_collect);
        textCollect = view.findViewById(R.id.label_collect);

        // COMMON and TYPE_WE_CHAT (both 0) match no case and keep all rows. Types 1, 2 and 3 keep
        // only the three share rows; WITHOUT_SHARE keeps report, collect and cancel. The divider
        // becomes INVISIBLE rather than GONE, so it still takes its space.
        switch (type) {
            case TYPE_CIRCLE:
            case TYPE_QQ:
            case SHARE_DYNAMICS:
                actionReport.setVisibility(View.GONE);
                actionCollect.setVisibility(View.GONE);
                divisionWCQ.setVisibility(View.INVISIBLE);
                break;
            case WITHOUT_SHARE:
                actionWeChat.setVisibility(View.GONE);
                actionCircle.setVisibility(View.GONE);
                actionQQ.setVisibility(View.GONE);
                divisionWCQ.setVisibility(View.INVISIBLE);
                break;

        }
        //只保留微信和QQ分享
        if (type == JUSTQQWECHAT) {
            actionReport.setVisibility(View.GONE);
            actionCollect.setVisibility(View.GONE);
            actionCircle.setVisibility(View.GONE);
            divisionWCQ.setVisibility(View.INVISIBLE);
        }

        injectCollectStatus();


    }



    private void initActions() {
        actionWeChat.setOnClickListener(view -> {
            if (actionsListener != null) {
                actionsListener.shareByWeChat(dynamic);
            }
        });

        actionCircle.setOnClickListener(view -> {
            if (actionsListener != null) {
                actionsListener.shareByCircle(dynamic);
            }
        });

        actionQQ.setOnClickListener(view -> {
            if (actionsListener != null) {
                actionsListener.shareByQQ(dynamic);
            }
        });

        actionReport.setOnClickListener(view -> {
            // isLogin runs first, so a logged-out tap opens the login screen even when no listener
            // is set.
            if (isLogin() && actionsListener != null) {
                actionsListener.report(dynamic);
            }
        });

        actionCollect.setOnClickListener(view -> {
            if (isLogin() && actionsListener != null) {
                // Passes the current collected state; the dialog itself changes nothing until
                // setCollected is called.
                actionsListener.collect(dynamic.isCollected(), dynamic);
            }
        });

        actionCancel.setOnClickListener(view -> {
            if (actionsListener != null) {
                actionsListener.cancel(dynamic);
            }
        });
    }

    /**
     * Reads IS_LOGIN from SpManager with false as the default. When the flag is false it starts
     * OneKeyLoginActivity and the caller skips its action.
     */
    private boolean isLogin() {
        boolean isLogin = SpManager.getInstance().getBoolean("IS_LOGIN", false);
        if (!isLogin) {
            startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
        }
        return isLogin;
    }

    /**
     * Does nothing before initViews binds imageCollect, so setCollected may run while the sheet is
     * not shown. With a view and an item it swaps the icon and label to match.
     */
    private void injectCollectStatus() {
        if (imageCollect == null) {
            return;
        }
        if (dynamic != null) {
            boolean isCollected = dynamic.isCollected();
            imageCollect.setImageResource(isCollected ? R.mipmap.collected : R.mipmap.collect);
            textCollect.setText(isCollected ? R.string.action_collect_cancel : R.string.action_collect);
        }
    }

    public boolean isCollected() {
        return dynamic.isCollected();
    }

    public void setCollected(boolean collected) {
        // Stores 1 or 0 on the item, then refreshes the collect row.
        dynamic.setCollected(collected ? 1 : 0);
        injectCollectStatus();
    }

    private ActionsListener actionsListener;

    public ActionsListener getActionsListener() {
        return actionsListener;
    }

    public void setActionsListener(ActionsListener actionsListener) {
        this.actionsListener = actionsListener;
    }

    private long lastLaunchTimestamp;

    /**
     * Ignores calls within 500 ms of the last accepted one and leaves the previous item in place.
     * With calls at 10000 and 10400 ms the second is dropped (400 ≤ 500); one at 10501 ms opens.
     * The timestamp starts at 0, so the first call passes.
     */
    public void show(FragmentManager manager, String tag, DynamicAdapter.Dummy dynamic) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastLaunchTimestamp <= 500) {
            return;
        }
        lastLaunchTimestamp = currentTimeMillis;
        this.dynamic = dynamic;
        super.show(manager, tag);
    }

    public interface ActionsListener {

        void shareByWeChat(DynamicAdapter.Dummy dynamic);

        void shareByCircle(DynamicAdapter.Dummy dynamic);

        void shareByQQ(DynamicAdapter.Dummy dynamic);

        void collect(boolean isCollected, DynamicAdapter.Dummy dynamic);

        void report(DynamicAdapter.Dummy dynamic);

        void cancel(DynamicAdapter.Dummy dynamic);
    }
}
