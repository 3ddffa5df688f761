/*
 * Plays the URL passed in the "videourl" extra with a JzvdStd player and closes when the close
 * icon is tapped. Playback is released on close, pause and destroy. finishActivity polls the
 * player every 200 ms and finishes the screen once a known duration drops back to zero.
 */
package com.syromex.tianmei.ui.main.my.act;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import cn.jzvd.JzvdStd;

import com.syromex.tianmei.R;

public class VideoPlayActivity extends FragmentActivity {

    JzvdStd videoplayer;
    ImageView iv_close;
    VideoPlayActivity videoPlayActivity;
    /**
     * isClose becomes true once the player has reported a positive duration and later reports
     * zero.
     */
    private boolean isClose = false;
    private String isSate = "1";//1 未获取到时长   2 已获取到时长
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_play);
        videoplayer = findViewById(R.id.videoplayer);
        iv_close = findViewById(R.id.iv_close);


        // Without the extra, the player is never set up and nothing plays.
        String video = getIntent().getStringExtra("videourl");
        if (video != null) {
            videoplayer.setUp(video, "");
            videoplayer.startVideo();
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoplayer!=null){
                    videoplayer.releaseAllVideos();
                }
                finish();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (videoplayer != null)
            JzvdStd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When JzvdStd handles the back press, for example by leaving full screen, the activity
        // stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoplayer != null)
            JzvdStd.releaseAllVideos();
        // Removes pending callbacks, so no poll runs after the activity is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Schedules itself again every 200 ms. For example, a duration of 30000 sets isSate to "2",
     * and a later reading of 0 sets isClose, which finishes the activity.
     */
    private void finishActivity() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (videoplayer != null) {
            Log.e(VideoPlayActivity.class.toString(), "videoplayer.getCurrentPositionWhenPlaying() :" + videoplayer.getCurrentPositionWhenPlaying()
                    + " ------videoplayer.getDuration(): " + videoplayer.getDuration()
            );
            if (videoplayer.getDuration() > 0) {
                isSate = "2";
            }
            if (isSate.equals("2") && videoplayer.getDuration() == 0) {
                isClose = true;
            }

            if (isClose) {
                finish();
            }
        }
        // 每 200ms 轮询一次播放状态
        mHandler.postDelayed(() -> {
            finishActivity();
        }, 200);
    }


}
