/*
 * Shows one question's title and answer, passed in as arguments. newInstance stores both strings,
 * initParam reads them back (empty strings when no arguments were set), and initData writes them
 * into the two text views.
 */
package com.syromex.tianmei.ui.main.my.fragment.common_problem;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.fragment.BaseFragment;

public class CPDetailFragment extends BaseFragment {
    private static final String TITLE = "TITLE";
    private static final String ANSWER = "ANSWER";
    private String mTitle, mAnswer;
    TextView mTvTitle, mTvAnswer;

    public static CPDetailFragment newInstance(String title, String answer) {
        Bundle bundle = new Bundle();
        CPDetailFragment fragment = new CPDetailFragment();
        bundle.putString(TITLE, title);
        bundle.putString(ANSWER, answer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        mTvTitle = view.findViewById(R.id.title);
        mTvAnswer = view.findViewById(R.id.answer);
        super.initView(view);
    }

    @Override
    protected void initParam() {
        super.initParam();
        // If the arguments exist but lack a key, getString returns null, and TextView.setText
        // shows null as empty text.
        mTitle = getArguments() != null ? getArguments().getString(TITLE) : "";
        mAnswer = getArguments() != null ? getArguments().getString(ANSWER) : "";
    }

    @Override
    protected void initData() {
        super.initData();
        mTvAnswer.setText(mAnswer);
        mTvTitle.setText(mTitle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cp_detail;
    }
}
