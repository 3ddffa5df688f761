package com.syromex.tianmei.ui.main.my.act.message;

import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.ui.main.my.contract.MessageContract;
import com.syromex.tianmei.ui.main.my.entity.InformMessageBean;
import com.syromex.tianmei.ui.main.my.presenter.MessagePresenter;

/**
 * des:消息页面
 */

public class MessageActivity extends BaseActivity<MessagePresenter> implements MessageContract.ViewMsgNum, MessageContract.ViewInformNum, View.OnClickListener{
    ConstraintLayout mComments;
    ConstraintLayout mNotice;
    ConstraintLayout mThumbUp;
    AppCompatImageView mTvPlCount;
    AppCompatImageView mTvDzCount;
    AppCompatImageView mTvTzCount;

    private static final String TAG = "MessageActivity";

    @Override
    protected void initData() {
    }

    @Override
    protected void initUi() {
        super.initUi();
        mTvPlCount = (AppCompatImageView) findViewById(R.id.tv_plCount);
        mComments = findViewById(R.id.comments);
        mComments.setOnClickListener(this);
        mTvDzCount = (AppCompatImageView) findViewById(R.id.tv_dzCount);
        mThumbUp = findViewById(R.id.thumb_up);
        mThumbUp.setOnClickListener(this);
        mTvTzCount = (AppCompatImageView) findViewById(R.id.tv_tzCount);
        mNotice = findViewById(R.id.notice);
        mNotice.setOnClickListener(this);
    }

    @Override
    protected MessagePresenter getPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    /**
     * Badges are requested on every resume so they update after returning from a message list.
     * Types 1 and 2 share onGetMessageNum and are told apart by the response remark.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.getMessageNum(1);
        mPresenter.getMessageNum(2);
        mPresenter.informUnreadNum();
    }

    @Override
    public void onGetMessageNum(ApiMessage<Integer> msg) {
        if (msg.isSuccess()) {
            String type = msg.getRemark();
            int count = msg.getResult();
            Log.d(TAG, "msg: type " + type + " count " + count);
            // Remark "1" drives the comment badge and "2" the like badge, and any other remark is
            // ignored. INVISIBLE keeps the badge's layout space, so the rows do not shift.
            if ("1".equals(type)) {
                mTvPlCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            } else if ("2".equals(type)) {
                mTvDzCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            showToast(msg.getMessage());
        }
    }

    @Override
    public void getInformMessageNum(ApiMessage<InformMessageBean> message) {
        // Failures here are dropped without a toast, and the notice badge stays as it was.
        if (message.isSuccess()){
            if (message != null && message.getResult() != null) {
                int available = message.getResult().getCount();
                Log.d(TAG, "msg: type 3 count " + available);
                mTvTzCount.setVisibility(available == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comments:
                // The title doubles as the list selector in MessageItemActivity, so it must match
                // the strings compared there exactly.
                MessageItemActivity.start(mContext, "所有评论");
                break;
            case R.id.thumb_up:
                MessageItemActivity.start(mContext, "赞");
                break;
            case R.id.notice:
                MessageItemActivity.start(mContext, "通知");
                break;
            default:
                break;
        }
    }
}
