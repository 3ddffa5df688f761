/*
 * Bottom-sheet comment input that reports the typed text and a target object to an
 * OnCommentClickListener. show(manager, tag, o) stores the target before showing, so initViews can
 * set a reply hint from it. onStart finds the sheet's BottomSheetBehavior and attaches a callback
 * that blocks dragging, and onResume focuses the field and opens the keyboard after a delay that
 * onDestroy cancels. Send taps pass through a one-second repeat guard before reaching the
 * listener.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.videos.entity.VideoDetailBean;

import java.util.Calendar;

public class CommentDialogFragment extends BottomSheetDialogFragment {
    private BottomSheetBehavior<?> bottomSheetBehavior;


    private EditText input;
    private View buttonComment;

    /**
     * The reply target. Only the three types checked in initViews change the hint; the listener
     * gets it back unchanged.
     */
    private Object object;

    private Handler mHandler = new Handler();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), R.style.BottomSheetEdit);
    }

    public static CommentDialogFragment newInstance() {
        final CommentDialogFragment fragment = new CommentDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_comment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the content view's parent has CoordinatorLayout params holding a
        // BottomSheetBehavior, that behavior is captured. If any instanceof check fails it stays
        // unset, and then dragging is not blocked.
        View view = getView();
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
                ViewGroup.LayoutParams layoutParams = ((View) viewParent).getLayoutParams();
                if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
                    if (behavior instanceof BottomSheetBehavior) {
                        bottomSheetBehavior = (BottomSheetBehavior<?>) behavior;
                        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        input = (EditText) view.findViewById(R.id.input);
        if (object instanceof CommentAdapter.Dummy) {
            // The three checks are independent. A matching target sets the hint to 回复, a space,
            // the author name and a colon; any other target keeps the layout's hint.
            input.setHint("回复 " + ((CommentAdapter.Dummy) object).getName() + ":");
        }
        if(object instanceof VideoDetailBean.TreeListBean){
            input.setHint("回复 " + ((VideoDetailBean.TreeListBean) object).getCreateBy() + ":");
        }
        if(object instanceof VideoDetailBean.TreeListBean.ChildrenBean){
            input.setHint("回复 " + ((VideoDetailBean.TreeListBean.ChildrenBean) object).getCreateBy() + ":");
        }
        buttonComment = view.findViewById(R.id.action_comment);
    }

    private void initActions() {
        buttonComment.setOnClickListener(view -> {
            if (isDoubleClick(buttonComment))
                return;
            if (onCommentClickListener != null) {
                // Sends the raw text, possibly empty, with the stored target. The dialog neither
                // clears nor dismisses itself; clearContent is left to the caller.
                onCommentClickListener.onClick(view, input.getText().toString(), object);
            }
        });
    }

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Forcing STATE_COLLAPSED as soon as a drag starts keeps the sheet from being dragged
            // down or swiped away.
            if (newState == BottomSheetBehavior.STATE_DRAGGING && bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    private OnCommentClickListener onCommentClickListener;

    public void clearContent() {
        if (input != null) {
            input.getText().clear();
        }
    }

    public OnCommentClickListener getOnCommentClickListener() {
        return onCommentClickListener;
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // input is bound in onViewCreated, which runs before onResume. showSoftInput runs 300 ms
        // later through mHandler.
        input.requestFocus();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Object service = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (service instanceof InputMethodManager) {
                final InputMethodManager imm = (InputMethodManager) service;
                mHandler.postDelayed(() -> imm.showSoftInput(input, 0), 300);
            }
        }
    }

    private long lastLaunchTimestamp;

    /**
     * Uses the same 500 ms guard as the actions sheet: a call within 500 ms of the last accepted
     * one returns without storing o or showing. The first call passes because the timestamp starts
     * at 0.
     */
    public void show(FragmentManager manager, String tag, Object o) {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastLaunchTimestamp <= 500) {
            return;
        }
        lastLaunchTimestamp = currentTimeMillis;
        this.object = o;
        show(manager, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending keyboard request so it cannot run after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnCommentClickListener {

        void onClick(View view, String content, Object o);
    }

    //防止快速点击造成的数据问题
    protected boolean isDoubleClick(View v) {
        // The last click time is kept as a tag keyed by the view's own id, which meets setTag's
        // need for a resource id. The time is stored before the check, so refused taps restart the
        // window: taps at 5000, 5800 and 6500 ms give gaps of 800 and 700 ms, and both later taps
        // are refused with a toast. The first tap reads 0 and passes.
        Object tag = v.getTag(v.getId());
        long lastClickTime = (tag != null) ? (long) tag : 0;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        v.setTag(v.getId(), currentTime);
        if (currentTime - lastClickTime < 1000) {
            Toast.makeText(getContext(), "请勿重复点击", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
