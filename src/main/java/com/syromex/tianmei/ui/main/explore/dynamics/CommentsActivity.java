/*
 * Shows the replies under one comment and lets the user reply to, like, or open deeper threads
 * from them. initData reads the parent comment from the intent, and refresh copies that comment's
 * in-memory children into the adapter. refresh makes no network request. Reply and like requests
 * go through the presenter. Its callbacks change the shared comment objects in place and then
 * redraw the list. One comment dialog is created on first use and reused for every reply target.
 */
package com.syromex.tianmei.ui.main.explore.dynamics;

import android.content.Intent;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.AppendCommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.CommentAdapter;
import com.syromex.tianmei.ui.main.explore.dynamics.contract.CommentsContract;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Comment;
import com.syromex.tianmei.ui.main.explore.dynamics.presenter.CommentsPresenter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.widget.LoadMoreView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends BaseActivity<CommentsContract.Presenter> implements CommentsContract.View {

    public static final String MAIN_COMMENT = "mainComment";
    SwipeRefreshLayout refreshLayout;
    SwipeMenuRecyclerView listComment;
    View actionInput;
    View actionComment;

    /**
     * The adapter holds this same list instance, so refresh clears and refills it rather than
     * replacing it, and the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<CommentAdapter.Dummy> comments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private Comment comment;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra can be an AppendCommentAdapter.Action, whose parent becomes the shown comment,
        // or a Comment used directly. Any other type leaves comment unset.
        Parcelable lc = intent.getParcelableExtra(MAIN_COMMENT);
        if (lc instanceof AppendCommentAdapter.Action) {
            comment = ((AppendCommentAdapter.Action) lc).getParent();
        } else if (lc instanceof Comment) {
            comment = (Comment) lc;
        }
        refresh();
    }

    @Override
    protected void initUi() {
        super.initUi();
        refreshLayout = findViewById(R.id.refresh_layout);
        listComment = findViewById(R.id.comments);
        actionInput = findViewById(R.id.input_parent);
        actionComment = findViewById(R.id.action_comment);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        commentAdapter = new CommentAdapter(mContext, comments);
        listComment.setAdapter(commentAdapter);
        LoadMoreView footView = new LoadMoreView(mContext);
        listComment.addFooterView(footView);
        listComment.setLoadMoreView(footView);
        listComment.setAutoLoadMore(true);
    }

    @Override
    protected void initAction() {
        super.initAction();
        refreshLayout.setOnRefreshListener(this::refresh);
        commentAdapter.setOnItemClickListener((view, position, commentDummy) -> {
            if(commentDummy.commentAble()) {
                launchComment(commentDummy);
            }
        });
        commentAdapter.setOnItemPortraitClickListener((view, position, commentDummy) -> {
            startActivity(new Intent(mContext, HomeActivity.class).putExtra("userId", commentDummy.getUserId()));
        });
        commentAdapter.setOnItemCommentClickListener((view, position, commentDummy) -> {
            launchComment(commentDummy);
        });
        commentAdapter.setOnItemThumbUpClickListener((view, position, commentDummy) -> {
            mPresenter.thumbUp(commentDummy);
        });

        commentAdapter.setOnAppendCommentClickListener((view, position, commentDummy) -> {
            // Type 1 opens another CommentsActivity for that item. The cast requires the item to
            // be Parcelable, so the new screen's initData can read it back through one of its two
            // branches. Other types open the reply dialog only when the item allows replies.
            if(commentDummy.getType() == 1) {
                // 更多追评跳转
                startActivity(new Intent(mContext, CommentsActivity.class).putExtra("id", commentDummy.getId())
                        .putExtra(MAIN_COMMENT, (Parcelable) commentDummy));
            }else {
                if(commentDummy.commentAble()) {
                    launchComment(commentDummy);
                }
            }
        });
        actionInput.setOnClickListener(v -> launchComment(comment));
        actionComment.setOnClickListener(v -> {
            // The reply dialog opens only when isDoubleClick returns true for this view.
            if(isDoubleClick(actionComment)){
                launchComment(comment);
            }
        });
    }

    @Override
    protected CommentsContract.Presenter getPresenter() {
        return new CommentsPresenter(this);
    }

    private void refresh() {
        commentAdapter.setComment(comment);
        commentAdapter.setType(2);
        ArrayList<Comment> children = comment.getChildren();
        comments.clear();
        if (children != null && !children.isEmpty()) {
            // Comment objects go straight into the Dummy list, so each child row is itself the
            // Dummy later passed to like and reply handlers.
            comments.addAll(children);
        }
        commentAdapter.notifyDataSetChanged();
        // The list is filled synchronously, so the pull-to-refresh spinner is stopped right away.
        completeRefresh();
    }

    @Override
    public void completeRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    public void onThumbUpComplete(boolean isSuccess, CommentAdapter.Dummy oc, ApiMessage<Integer> data) {
        if (isSuccess) {
            Integer result = data.getResult();
            oc.setHasThumbUp(result);
            // This local shadows the comment field. The like count is stored as a string and
            // parsed here, falling back to 0 when parsing fails. For example, "5" with result 1
            // becomes 6, and "0" with result 0 becomes -1, which is clamped to 0.
            int comment = 0;
            try {
                String thumbUp = oc.getThumbUp();
                comment = Integer.parseInt(thumbUp);
            } catch (Exception e) {

            }
            if (result == 1) {// 点赞
                comment++;
            } else {// 取消点赞
                comment--;
            }
            oc.setThumbUp(comment >= 0 ? comment : 0);
            commentAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCommentCommentComplete(boolean isSuccess, CommentAdapter.Dummy oc, ApiMessage<Comment> data) {
        if (isSuccess) {
            Comment result = data.getResult();
            // The returned reply is filled with the current user's nickname and portrait from
            // local preferences before it is shown.
            result.setName(SpManager.getInstance().getString("LOGIN_NICKNAME"));
            result.setPicUrl(SpManager.getInstance().getString("USER_PORTRAIT"));
            result.setReplyObj((Comment) oc);
            // New replies go at index 0 so they appear first. If the parent has no children list,
            // the reply is not added, but refresh still redraws. The server message is shown on
            // both success and failure.
            ArrayList<Comment> children = comment.getChildren();
            if (children != null) {
                children.add(0, result);
            }
            refresh();
        }
        showToast(data.getMessage());
    }


    /**
     * Created lazily on first launchComment and kept for the activity's lifetime, so the listener
     * below is registered only once.
     */
    private CommentDialogFragment commentDialog;

    private void launchComment(Object target) {
        if (commentDialog == null) {
            commentDialog = CommentDialogFragment.newInstance();
            // The dialog hands back the target it was shown with. Only Dummy targets are
            // submitted, with the device's ANDROID_ID attached. Empty content only shows a
            // warning. Either way, the dialog is then cleared and dismissed.
            commentDialog.setOnCommentClickListener((imm, content, target1) -> {
                if (target1 == null) {
                    return;
                }
                if(TextUtils.isEmpty(content)){
                    showToast("评论不能为空");
                }else {
                    if (target1 instanceof CommentAdapter.Dummy) {
                        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        mPresenter.commentComment((CommentAdapter.Dummy) target1, content, deviceId);
                    }
                }
                commentDialog.clearContent();
                commentDialog.dismiss();
            });
        }
        // The target is given to the dialog at each show call, which lets the single cached dialog
        // reply to whichever comment was tapped.
        commentDialog.show(getSupportFragmentManager(), "comment", target);
    }
}
