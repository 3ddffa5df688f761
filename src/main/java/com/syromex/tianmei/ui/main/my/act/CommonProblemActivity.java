/*
 * Hosts a stack of fragments in one container, starting with the tab fragment, and counts its own
 * pushes and pops so the toolbar title and back handling follow the stack depth. addFragment
 * raises the count and adds to the back stack, popFragment lowers it and pops, and back() pops
 * only while more than one fragment remains. The toolbar action opens a dialog whose confirm
 * button dials the dialog's content.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.dialog.CommonDialogFragment;
import com.syromex.tianmei.ui.main.my.fragment.common_problem.CPTabFragment;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.widget.Toolbar;

public class CommonProblemActivity extends BaseActivity {

    Toolbar mToolBar;
    private CommonDialogFragment mCommonDialogFragment;
    /**
     * Fragments added through addFragment minus those popped through popFragment; title and back()
     * rely on it, so pushes and pops must go through these methods.
     */
    private int count;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_problem;
    }

    @Override
    protected void initUi() {
        super.initUi();
        mToolBar = findViewById(R.id.toolBar);
        mCommonDialogFragment = CommonDialogFragment.newInstance();
        mToolBar.setActionDrawable(getResources().getDrawable(R.mipmap.icon_customer_service));
    }

    @Override
    protected void initData() {
        addFragment(CPTabFragment.newInstance(), CPTabFragment.class.getSimpleName(), false);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mToolBar.setActionListener(view -> {
            mCommonDialogFragment.show(getSupportFragmentManager(), "common_problem", new CommonDialogFragment.Data("4000000000"));
        });

        // Dials the content of the Data passed to show, then closes the dialog.
        mCommonDialogFragment.setOnPositiveListener(data -> {
            MethodUtils.callPhone(mContext, data.getContent());
            mCommonDialogFragment.dismiss();
        });

        mCommonDialogFragment.setOnNegativeListener(data -> mCommonDialogFragment.dismiss());

        mToolBar.setActionBackListener(view -> back());

        findViewById(R.id.feedback_online).setOnClickListener(view -> {
            // Does nothing unless isLogin() returns true.
            if (isLogin()) {
                startActivity(new Intent(mContext, FeedbackActivity.class).putExtra("mine", true));
            }
        });
    }

    public void addFragment(BaseFragment fragment, String tag, boolean withAnimation) {
        count++;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (withAnimation) {
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
        }
        transaction.add(R.id.fl_content_full, fragment, tag).addToBackStack(null).commit();
        // Count is read when the delayed call runs, so two quick adds both show in the title.
        mToolBar.postDelayed(() -> notifySetTitleChanged(), 200);
    }

    private void notifySetTitleChanged() {
        // Count 1 means only the tab fragment is shown, giving the first title; any other count
        // gives the second.
        mToolBar.setTitle(count == 1 ? "常见问题" : "问题详情");
    }

    public void popFragment() {
        count--;
        getSupportFragmentManager().popBackStack();
        notifySetTitleChanged();
    }


    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * With count 2 this pops back to 1; at count 1 it finishes instead of popping the root
     * fragment.
     */
    private void back() {
        if (count > 1) {
            popFragment();
        } else {
            finish();
        }
    }
}
