/*
 * Hosts the fault-help screens as a stack of fragments in one container, starting with the tab
 * fragment, and opens the feedback screen when the user is logged in. Each add pushes onto the
 * back stack and increments count. popFragment decrements it and pops. Back handling reads count
 * to decide between popping and finishing, so fragments must be added and popped through these
 * methods for count to match the stack.
 */
package com.syromex.tianmei.ui.main.service.act.fault;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatImageView;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.fragment.BaseFragment;
import com.syromex.tianmei.ui.main.my.act.FeedbackActivity;
import com.syromex.tianmei.ui.main.service.act.fault.frag.FaultTabFragment;

public class FaultActivity extends BaseActivity {
    AppCompatImageView mFeedbackOnline;
    private int count = 0;

    @Override
    protected void initUi() {
        super.initUi();
        mFeedbackOnline = findViewById(R.id.feedback_online);
    }

    @Override
    protected void initAction() {
        super.initAction();
        mFeedbackOnline.setOnClickListener(v->{
            if(isLogin()){
                // Sends the "mine" flag as true to the feedback screen. This method does nothing
                // else when isLogin returns false.
                startActivity(new Intent(mContext,FeedbackActivity.class).putExtra("mine",true));
            }
        });
    }

    @Override
    protected void initData() {
        addFragment(FaultTabFragment.newInstance(), FaultTabFragment.class.getSimpleName());
    }

    public void addFragment(BaseFragment fragment, String tag) {
        count++;
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out)
                .add(R.id.fl_content, fragment, tag)
                .addToBackStack(null)
                .commit();
    }


    public void addFragmentNoAnim(int container, BaseFragment fragment, String tag) {
        count++;
        getSupportFragmentManager()
                .beginTransaction()
                .add(container, fragment, tag)
                .addToBackStack(null)
                .commit();
    }


    /**
     * Removes the fragment without touching the back stack or count, unlike popFragment.
     */
    public void removeFragment(BaseFragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
    }

    public BaseFragment findFragmentByTag(String tag) {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void popFragment() {
        count--;
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // When only the first fragment is left (count 1), back closes the activity instead of
        // popping it, so the container is not left empty.
        if (count > 1) {
            popFragment();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fault;
    }
}
