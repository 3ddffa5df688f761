/*
 * Builds one View per Advance entry up front and serves those views to the ViewPager. The adapter
 * also listens to the pager, so it drives both paging and playback. One main-thread Handler holds
 * the image timer. play, setData and setPause clear it first, so at most one advance is pending.
 * current mirrors the selected page, and paused blocks play and next until setResume clears it.
 * setData fills the pages after construction, and setPause and setResume stop and restart the
 * current page.
 */
package com.syromex.tianmei.ui.main.my.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.ui.main.my.entity.Advance;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages for AdvanceView: type "1" is a video (AdvanceVideoView), anything else an image. The
 * selected video plays and moves on to the next page when it ends; an image stays IMAGE_DURATION
 * before moving on. With a single page a video loops and an image just stays.
 */
public class AdvancePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private static final long IMAGE_DURATION = 3000;

    private final Context context;
    private final ViewPager viewPager;
    private final List<View> views = new ArrayList<>();
    /**
     * The Handler uses the main looper, so next() runs on the UI thread, where the ViewPager may
     * be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index of the page being played. onPageSelected updates it and setData resets it to 0.
     */
    private int current;
    private boolean paused;

    public AdvancePagerAdapter(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    public void setData(List<Advance> dataList) {
        handler.removeCallbacksAndMessages(null);
        views.clear();
        if (dataList != null) {
            for (Advance advance : dataList) {
                if ("1".equals(advance.type)) {
                    AdvanceVideoView videoView = new AdvanceVideoView(context);
                    videoView.setImage(advance.path);
                    views.add(videoView);
                } else {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(context).load(advance.path).into(imageView);
                    views.add(imageView);
                }
            }
        }
        // getItemPosition returns POSITION_NONE, so this drops the old pages. current is reset
        // before setCurrentItem, so a resulting onPageSelected(0) returns early and only play(0)
        // starts the first page.
        notifyDataSetChanged();
        current = 0;
        viewPager.setCurrentItem(0, false);
        play(0);
    }

    private void play(int position) {
        handler.removeCallbacksAndMessages(null);
        // Out-of-range positions, such as 0 on an empty list, only clear the timer.
        if (paused || position < 0 || position >= views.size()) return;
        View view = views.get(position);
        if (view instanceof AdvanceVideoView) {
            ((AdvanceVideoView) view).setVideo(mp -> next());
        } else if (views.size() > 1) {
            // A lone image gets no timer and stays on screen. With several pages the timer moves
            // on after 3 s.
            handler.postDelayed(this::next, IMAGE_DURATION);
        }
    }

    private void next() {
        if (paused || views.isEmpty()) return;
        if (views.size() == 1) {
            // A single video is started again when it ends, so it loops.
            play(0);
        } else {
            // Wraps around: with 3 pages, current 2 goes to (2 + 1) % 3 = 0. The page change then
            // reaches onPageSelected, which plays the new page.
            viewPager.setCurrentItem((current + 1) % views.size());
        }
    }

    public void setPause() {
        paused = true;
        handler.removeCallbacksAndMessages(null);
        // The bounds check keeps a stale current index from reading past a list emptied by
        // setData.
        if (current < views.size() && views.get(current) instanceof AdvanceVideoView) {
            ((AdvanceVideoView) views.get(current)).setPause();
        }
    }

    public void setResume() {
        // Remembered so an image only reschedules its timer after a pause has cleared it. Without
        // a prior pause, the running timer is left alone.
        boolean wasPaused = paused;
        paused = false;
        if (current >= views.size()) return;
        View view = views.get(current);
        if (view instanceof AdvanceVideoView) {
            ((AdvanceVideoView) view).setRestart();
        } else if (wasPaused) {
            play(current);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores a re-selection of the page already playing, including the setCurrentItem(0) in
        // setData.
        if (position == current) return;
        // The video being left is paused before current moves on, so it stops behind the new page.
        if (current < views.size() && views.get(current) instanceof AdvanceVideoView) {
            ((AdvanceVideoView) views.get(current)).setPause();
        }
        current = position;
        play(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // Views are built once in setData and then reused, so destroyItem must detach each view
        // before it can be added to the container again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces a rebuild of every page after setData.
        return POSITION_NONE;
    }
}
