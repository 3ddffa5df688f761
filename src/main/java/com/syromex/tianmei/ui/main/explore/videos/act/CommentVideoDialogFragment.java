/*
 * Shows a bottom-sheet dialog with a text field and a send button for writing a comment or a
 * reply. A caller invokes show(manager, tag, object) with the item being answered. That object
 * sets the input hint and is handed back, with the typed text, to the OnCommentClickListener when
 * the button is pressed. onStart finds the sheet's BottomSheetBehavior so that drags snap back to
 * collapsed. onResume focuses the field and opens the soft keyboard through a delayed task on
 * mHandler, which onDestroy clears.
 */
package com.syromex.tianmei.ui.main.explore.videos.act;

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

import java.util.Calendar;

public class CommentVideoDialogFragment extends BottomSheetDialogFragment {

    /**
     * Time of the last accepted show() call, in milliseconds, used to drop launches that come
     * within 500 ms of it.
     */
    private long lastLaunchTimestamp;
    /**
     * Set by show() before the dialog is added, so initViews can read it once the view exists;
     * when it is null or not a Dummy, the hint stays as the layout defines it.
     */
    private Object object;// comment or appendComment

    private EditText input;
    private View buttonComment;

    private OnCommentClickListener onCommentClickListener;

    /**
     * Captured in onStart; stays null if the dialog view's parent carries no BottomSheetBehavior,
     * and then no callback is registered.
     */
    private BottomSheetBehavior<?> bottomSheetBehavior;
    private Handler mHandler = new Handler();

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Any drag is answered by forcing the collapsed state, so the sheet returns to
            // collapsed instead of following the finger.
            if (newState == BottomSheetBehavior.STATE_DRAGGING && bottomSheetBehavior != null) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(), R.style.BottomSheetEdit);
    }

    /**
     * The arguments bundle stays empty; the target object reaches the fragment only through
     * show(), which keeps it in a field.
     */
    public static CommentVideoDialogFragment newInstance() {
        CommentVideoDialogFragment fragment = new CommentVideoDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_comment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getView();
        if(view != null) {
            // The sheet container is the parent of this fragment's view, and its CoordinatorLayout
            // params hold the behavior; if any check fails, nothing is registered.
            ViewParent viewParent = view.getParent();
            if(viewParent instanceof View) {
                ViewGroup.LayoutParams params = ((View) viewParent).getLayoutParams();
                if(params instanceof CoordinatorLayout.LayoutParams) {
                    CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
                    if(behavior instanceof BottomSheetBehavior) {
                        bottomSheetBehavior = (BottomSheetBehavior) behavior;
                        bottomSheetBehavior.setBottomSheetCallback(this.bottomSheetCallback);
                    }
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because the click handler set up in initActions reads input
        // and buttonComment.
        initViews(view);
        initActions();
    }

    private void initViews(View view) {
        input = view.findViewById(R.id.input);
        // For a reply to a Dummy item, the hint becomes the reply prefix followed by that item's
        // name and a colon.
        if(object instanceof CommentAdapter.Dummy) {
            input.setHint("回复 " + ((CommentAdapter.Dummy)object).getName() + ":");
        }

        if(object instanceof CommentAdapter.Dummy) {
            input.setHint("回复 " + ((CommentAdapter.Dummy)object).getName() + ":");
        }
        buttonComment = view.findViewById(R.id.action_comment);
    }

    private void initActions() {
        buttonComment.setOnClickListener((v)-> {
            // isDoubleClick stores this click's time even when it rejects the click, so each
            // rejected tap restarts the one-second window.
            if(!isDoubleClick(buttonComment)) {
                if (onCommentClickListener != null) {
                    onCommentClickListener.onClick(v, input.getText().toString(),
                            object);
                }
            }
        });
    }

    /**
     * The last click time is kept as a tag on the button, keyed by the button's own id, so each
     * button has its own window. For example, clicks at 5000 ms and 5800 ms differ by 800, which
     * is below 1000, so the second shows a toast and returns true. A first click is compared
     * against 0 and always passes.
     */
    protected boolean isDoubleClick(View button) {
        long lastClickTimestamp = 0;
        Object tag = button.getTag(button.getId());
        if(tag != null) {
            lastClickTimestamp = (long) tag;
        }
        Calendar calendar = Calendar.getInstance();
        long currentClickTimestamp = calendar.getTimeInMillis();
        button.setTag(button.getId(), currentClickTimestamp);
        if((currentClickTimestamp - lastClickTimestamp) < 1000) {
            Toast.makeText(getContext(), "请勿重复点击", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Empties the field, for example after a send; does nothing if the view has not been created
     * yet.
     */
    public void clearContent() {
        if(input != null) {
            input.getText().clear();
        }
    }

    public OnCommentClickListener getOnCommentClickListener() {
        return onCommentClickListener;
    }

    public void setOnCommentClickListener(
            OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    /**
     * Receives the sending view, the typed text, and the object that was passed to show(), which
     * may be null.
     */
    public interface OnCommentClickListener {
        void onClick(View view, String comment, Object commentOrAppendComment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // input is assigned in onViewCreated, which runs before onResume.
        input.requestFocus();
        FragmentActivity activity = getActivity();
        if(activity != null) {
            Object service = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(service instanceof InputMethodManager) {
                InputMethodManager imm = (InputMethodManager) service;
                // The keyboard is requested after 300 ms on mHandler; if the fragment is destroyed
                // first, onDestroy removes the pending task.
                mHandler.postDelayed(()->{
                    imm.showSoftInput(input, 0);
                }, 300);
            }
        }
    }

    public void show(FragmentManager manager, String tag, Object object) {
        long current = System.currentTimeMillis();
        // Example: a call 300 ms after the last accepted one returns without showing and without
        // replacing object, while a call 600 ms later proceeds.
        if(current - lastLaunchTimestamp <= 500) {
            return;
        }
        lastLaunchTimestamp = current;
        this.object = object;
        super.show(manager, tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending task on mHandler, including the delayed keyboard request, so none
        // runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }
}
