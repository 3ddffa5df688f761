/*
 * Runs the explore search screen, which has a search field, a tag cloud of past searches, a tag
 * cloud of hot words, and three paged result fragments below them. On start it creates the three
 * fragments with an empty keyword, fills the history cloud from SharedPreferences, and asks the
 * presenter for hot words; the presenter's success callback fills the hot cloud. A search starts
 * from the Enter key or from a tapped tag, and each one passes through refreshAllFragment, which
 * records the keyword in history and sends it to each fragment. The isShowHistoryView flag is
 * changed by keyboard and tap events and reset in onPause, and it decides whether the history
 * panel stays visible after a search. ChangeTabTextEvent posts received over EventBus rewrite the
 * tab titles with result counts.
 */
package com.syromex.tianmei.ui.main.explore.search;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.syromex.tianmei.R;
import com.syromex.tianmei.base.act.BaseActivity;
import com.syromex.tianmei.base.entity.ApiMessage;
import com.syromex.tianmei.common.listener.KeyboardStateObserver;
import com.syromex.tianmei.event.ChangeTabTextEvent;
import com.syromex.tianmei.ui.main.explore.campaign.CampaignFragment;
import com.syromex.tianmei.ui.main.explore.dynamics.DynamicSearchFragment;
import com.syromex.tianmei.ui.main.explore.news.NewsFragment;
import com.syromex.tianmei.ui.main.explore.search.entity.HotWordsEntity;
import com.syromex.tianmei.utils.MethodUtils;
import com.syromex.tianmei.widget.FlowLayout;
import com.syromex.tianmei.widget.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 探索搜索
 */
public class ExploreSearchActivity extends BaseActivity<ExploreSearchPresenter> implements ExploreSearchContract.ViewHotWords, View.OnClickListener {
    /**
     * All three history methods use this preferences file, which is named after the class's fully
     * qualified name, so clearing the file also removes the history key.
     */
    private static final String PREFERENCE_NAME = ExploreSearchActivity.class.getName();
    /**
     * HISTORY and HOT_WORDS are the type ids that setDataForFlowLayout uses to choose its data
     * source.
     */
    private static final int HISTORY = 0;
    private static final int HOT_WORDS = 1;
    AppCompatEditText mEtExploreSearch;
    TextView mTvExploreSearchCancel;
    SlidingTabLayout mTlExploreSearch;
    ViewPager mVpExploreSearch;
    FlowLayout mFlowLHistory;
    AppCompatImageView mIvClearHistory;
    FlowLayout mFlowLHot;
    private ArrayList<Fragment> mFragments;
    private NewsFragment mNewsFragment1;
    private DynamicSearchFragment mDynamicFragment;
    private CampaignFragment mCampaignFragment;
    private LayoutInflater mInflater;
    /**
     * refreshAllFragment reads this flag to show or hide the history panel. Hiding the keyboard or
     * tapping a tag sets it to false, and onPause sets it back to true.
     */
    private boolean isShowHistoryView = true;
    View mLayoutSearchHistory;

    @Override
    protected boolean isUseTransparentStatus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_explore_search;
    }

    @Override
    protected ExploreSearchPresenter getPresenter() {
        return new ExploreSearchPresenter(this);
    }

    @Override
    protected void initData() {
        // This registration pairs with the unregister in onDestroy and lets onEvent receive
        // ChangeTabTextEvent.
        EventBus.getDefault().register(this);
        // mEtExploreSearch must already be bound by initUi at this point, or this call fails.
        showSoftInputFromWindow(mEtExploreSearch);
        // The fragments are built once here with an empty keyword. Later searches call
        // queryForKeywords on these same instances instead of rebuilding them.
        initTabAndVp("");
        setDataForFlowLayout(mFlowLHistory, HISTORY, null);
        mPresenter.getHotWordsList();
    }

    public void showSoftInputFromWindow(AppCompatEditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void initUi() {
        super.initUi();
        mEtExploreSearch = findViewById(R.id.et_exploreSearch);
        mTvExploreSearchCancel = findViewById(R.id.tv_exploreSearchCancel);
        mTvExploreSearchCancel.setOnClickListener(this);
        mTlExploreSearch = findViewById(R.id.tl_exploreSearch);
        mVpExploreSearch = findViewById(R.id.vp_exploreSearch);
        mIvClearHistory = findViewById(R.id.iv_clearHistory);
        mIvClearHistory.setOnClickListener(this);
        mFlowLHistory = findViewById(R.id.flowL_history);
        mFlowLHot = findViewById(R.id.flowL_hot);
        mLayoutSearchHistory = findViewById(R.id.layout_search_history);
    }

    /**
     * Tab index 0 maps to NewsFragment, 1 to DynamicSearchFragment and 2 to CampaignFragment. Each
     * fragment is also kept in a typed field so that refreshAllFragment can query it directly.
     */
    private void initTabAndVp(String words) {
        mFragments = new ArrayList<>();
        String[] mTitles = {"资讯", "动态", "活动"};
        for (int i = 0; i < mTitles.length; i++) {
            if (i == 0) {
                mNewsFragment1 = NewsFragment.newInstance(1, words);
                mFragments.add(mNewsFragment1);
            } else if (i == 1) {
                mDynamicFragment = DynamicSearchFragment.newInstance(false, words);
                mFragments.add(mDynamicFragment);
            } else {
                mCampaignFragment = CampaignFragment.newInstance(2, words);
                mFragments.add(mCampaignFragment);
            }
        }
        // With three pages, an offscreen limit of 2 keeps every page alive while the user switches
        // tabs.
        mVpExploreSearch.setOffscreenPageLimit(2);
        mTlExploreSearch.setViewPager(mVpExploreSearch, mTitles, (FragmentActivity) mContext, mFragments);
    }

    @Override
    protected void initAction() {
        super.initAction();
        // Each time the keyboard is shown, the history cloud is rebuilt from preferences, so
        // keywords saved by earlier searches appear there.
        KeyboardStateObserver
                .getKeyboardStateObserver(this)
                .setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {

                    @Override
                    public void onKeyboardShow() {
                        setDataForFlowLayout(mFlowLHistory, HISTORY, null);
                    }

                    @Override
                    public void onKeyboardHide() {
                        isShowHistoryView = false;
                    }
                });
        mEtExploreSearch.setOnKeyListener((v, keyCode, event) -> {
            // Filtering on ACTION_UP runs one search per key press instead of one each for down
            // and up. Returning false lets the key go on to default handling. Input that is only
            // whitespace trims to empty and starts no search, although the keyboard is still
            // hidden.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                MethodUtils.hintKeyBoard(mActivity);
                String keywords = mEtExploreSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(keywords)) {
                    refreshAllFragment(keywords);
                }
            }
            return false;
        });
        // The flag is cleared only after refreshAllFragment has read it. For example, on a fresh
        // screen where the keyboard has never been hidden, the first tapped tag sees the flag as
        // true and the history panel stays visible.
        mFlowLHistory.setOnItemClickListener((view, position, keywords) -> {
            refreshAllFragment(keywords);
            isShowHistoryView = false;
        });
        mFlowLHot.setOnItemClickListener((view, position, keywords) -> {
            refreshAllFragment(keywords);
            isShowHistoryView = false;
        });
    }

    /**
     * The steps run in this order: save the keyword, set the panel's visibility, hide the
     * keyboard, put the keyword into the field, then query each fragment. The history cloud is not
     * rebuilt here; it refreshes on the next keyboard show.
     */
    private void refreshAllFragment(String keywords) {
        saveSearchHistory(keywords);
        mLayoutSearchHistory.setVisibility(isShowHistoryView ? View.VISIBLE : View.GONE);
        MethodUtils.hintKeyBoard(mActivity);
        mEtExploreSearch.setText(keywords);
        // The cursor goes to the end of the text that was just set, so the index is always within
        // range.
        mEtExploreSearch.setSelection(keywords.length());
        mNewsFragment1.queryForKeywords(keywords);//资讯搜索
        mDynamicFragment.queryForKeywords(keywords);//动态搜索
        mCampaignFragment.queryForKeywords(keywords);//活动搜索
    }

    //给tag标签设置值,传入控件，类型id,数据集合
    private void setDataForFlowLayout(FlowLayout flowLayout, int id, ArrayList<HotWordsEntity> array) {
        //清除控件所有子视图
        flowLayout.removeAllViews();
        // The inflater is created lazily and reused on every later rebuild.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(this);
        }
        if (id == HISTORY) {
            List<String> history = getSearchHistory();
            for (String word : history) {
                // Passing the parent with attachToRoot false gives the tag the FlowLayout's layout
                // params, but the tag still has to be added explicitly. The cast requires
                // tag_textview's root view to be a TextView.
                TextView textView = (TextView) mInflater.inflate(R.layout.tag_textview, flowLayout, false);
                textView.setText(word);
                flowLayout.addView(textView);
            }
        } else if (id == HOT_WORDS) {
            // A null hot-word list leaves an empty cloud after removeAllViews instead of throwing.
            if (array == null) {
                array = new ArrayList<>();
            }
            for (HotWordsEntity entity : array) {
                String words = entity.getWords();
                TextView textView = (TextView) mInflater.inflate(R.layout.tag_textview, flowLayout, false);
                textView.setText(words);
                flowLayout.addView(textView);
            }
        }
    }

    /**
     * 改变tab上数字数据
     *
     * @param event 修改ChangeTabTextEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTabTextEvent event) {
        // A title matches when it contains tabText, so a title that already shows a count still
        // matches. For example, "资讯(5)" with tabText "资讯" and count 12 becomes "资讯(12)". A tabText
        // that is not one of the three base names changes nothing.
        int count = event.count;
        String tabText = event.tabText;
        for (int i = 0; i < mTlExploreSearch.getTabCount(); i++) {
            TextView titleView = mTlExploreSearch.getTitleView(i);
            if (titleView.getText().toString().contains(tabText)) {
                if (tabText.contains("资讯")) {
                    titleView.setText(String.format(Locale.CHINA, "资讯(%d)", count));
                } else if (tabText.contains("动态")) {
                    titleView.setText(String.format(Locale.CHINA, "动态(%d)", count));
                } else if (tabText.contains("活动")) {
                    titleView.setText(String.format(Locale.CHINA, "活动(%d)", count));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initData, so the activity stops receiving events
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHotWordsListSuccess(ApiMessage<ArrayList<HotWordsEntity>> message) {
        // The result is passed on unchecked; a null result produces an empty hot cloud.
        ArrayList<HotWordsEntity> result = message.getResult();
        setDataForFlowLayout(mFlowLHot, HOT_WORDS, result);
    }

    @Override
    public void onHotWordsListFail(ApiMessage<ArrayList<HotWordsEntity>> message) {
    }

    /**
     * History is one comma-joined string stored under SAVE_HISTORY_EXPLORE, newest first, with a
     * trailing comma. Empty input is ignored. For example, stored "a,b," plus the keyword "b"
     * becomes ["a","b"], then ["b","a"] after "b" is moved to the front, and is saved as "b,a,".
     */
    public void saveSearchHistory(String str) {

        /*实例化SharedPreferences对象（参数1：存储文件的名称，参数2：文件的打开方式，当文件不存在时，直接创建，如果存在，则使用）*/
        android.content.SharedPreferences mySharedPreferences = getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);

        if (TextUtils.isEmpty(str)) {
            return;
        }
        // String.split drops trailing empty strings, so the trailing comma left by each save adds
        // no empty entry when the list is read back.
        String[] lishi = mySharedPreferences.getString("SAVE_HISTORY_EXPLORE", "").split(",");
        List<String> lishiList = new ArrayList<>(Arrays.asList(lishi));
        /*实例化SharedPreferences.Editor对象（第二步）*/
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        /*用putString的方法保存数据*/
        if (lishiList.size() > 0) {
            // 判断如果有重复的，则替换
            for (int i = 0; i < lishiList.size(); i++) {
                if (str.equals(lishiList.get(i))) {
                    lishiList.remove(i);
                    break;
                }
            }
            lishiList.add(0, str);
            // Any duplicate is removed before the insert, so the list holds at most 11 entries
            // here. Dropping the last one, which is the oldest, caps history at 10.
            if (lishiList.size() > 10) {
                lishiList.remove(lishiList.size() - 1);
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < lishiList.size(); i++) {
                builder.append(lishiList.get(i) + ",");
            }
            // The write uses commit, which is synchronous, so the next keyboard show reads the
            // updated value.
            editor.putString("SAVE_HISTORY_EXPLORE", builder.toString());
            /*提交当前数据*/
            editor.commit();
        } else {
            editor.putString("SAVE_HISTORY_EXPLORE", str + ",");
            /*提交当前数据*/
            editor.commit();
        }
    }

    /**
     * The method returns the stored keywords newest first, in the order saveSearchHistory wrote
     * them.
     */
    public List<String> getSearchHistory() {
        //实例化SharedPreferences对象（参数1：存储文件的名称，参数2：文件的打开方式） 此时是私有操作模式
        android.content.SharedPreferences mySharedPreferences = getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE);
        //用相应的方法获取存储的数据
        String name = mySharedPreferences.getString("SAVE_HISTORY_EXPLORE", "");
        //保存list
        String[] split = name.split(",");
        List<String> lishiList = new ArrayList<>(Arrays.asList(split));
        // An empty stored value splits into [""], so that single blank entry is cleared to keep
        // the history cloud from showing an empty tag.
        if (lishiList.size() == 1 && lishiList.get(0).equals("")) {
            lishiList.clear();
        }
        return lishiList;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After the user returns, the next search shows the history panel again unless hiding the
        // keyboard or tapping a tag clears the flag first.
        isShowHistoryView = true;
    }

    /**
     * 清空搜索历史
     */
    public void clearSearchHistory() {
        // clear removes every key in this preferences file. The synchronous commit lets the
        // rebuild in onClick read an empty history.
        getSharedPreferences(PREFERENCE_NAME, Activity.MODE_PRIVATE).edit().clear().commit();
    }

    @Override
    public void onClick(View v) {
        // Cancel hides the keyboard before finishing. Clear wipes the stored history and then
        // rebuilds the history cloud, which comes out empty.
        switch (v.getId()) {
            case R.id.tv_exploreSearchCancel:
                MethodUtils.hintKeyBoard(mActivity);
                finish();
                break;
            case R.id.iv_clearHistory:
                clearSearchHistory();
                setDataForFlowLayout(mFlowLHistory, HISTORY, null);
                break;
        }
    }
}
