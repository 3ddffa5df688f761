/*
 * Stacks three layers: a container for video at the bottom, a full-size cover image over it, and a
 * centred play icon on top, because later addView calls draw above earlier ones. setImage must
 * come first. It stores the path, loads the cover with Glide, and makes the container open
 * VideoPlayActivity with that path under the "videourl" extra. setVideo then plays the same stored
 * path inline inside the container. setPause and setRestart show or hide the cover around pausing
 * and resuming that inline video.
 */
package com.syromex.tianmei.ui.main.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.syromex.tianmei.R;
import com.syromex.tianmei.ui.main.my.act.VideoPlayActivity;

public class AdvanceVideoView extends RelativeLayout {

    private RelativeLayout videoRela;
    private VideoView videoView;
    private ImageView imageView;
    private ImageView imageViewPlay;
    private String path;

    public AdvanceVideoView(Context context) {
        super(context);
        initView();
    }

    public AdvanceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvanceVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        videoRela = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams videoRelaParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(videoRela, videoRelaParams);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, imageParams);

        imageViewPlay = new ImageView(getContext());
        imageViewPlay.setImageResource(R.mipmap.icon_feedback_video);
        LayoutParams playParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playParams.addRule(CENTER_IN_PARENT);
        addView(imageViewPlay, playParams);
    }

    /**
     * The click handler reads the path at click time, and later calls replace both the path and
     * the listener.
     */
    public void setImage(String path) {
        this.path = path;
        Glide.with(getContext()).load(path).into(imageView);
        videoRela.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                intent.putExtra("videourl", path);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Plays the path stored by setImage. If setImage was never called, the path is null. Any
     * earlier VideoView is removed first, so repeated calls leave only one video in the container.
     */
    public void setVideo(MediaPlayer.OnCompletionListener listener) {
        if (videoView != null) {
            videoRela.removeView(videoView);
            videoView = null;
        }
        videoView = new VideoView(getContext());
        videoView.setVideoPath(path);
        videoView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(ALIGN_PARENT_LEFT);
        videoParams.addRule(ALIGN_PARENT_RIGHT);
        videoParams.addRule(ALIGN_PARENT_TOP);
        videoParams.addRule(ALIGN_PARENT_BOTTOM);
        videoRela.addView(videoView, videoParams);
        videoView.setOnCompletionListener(listener);
        videoView.start();
        // The cover is hidden 400 ms after the player is prepared, so it keeps hiding the video
        // surface until playback has had time to draw.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setVisibility(View.GONE);
                    }
                }, 400);
            }
        });
    }

    /**
     * Does nothing until setVideo has created a player. Showing the cover again hides the paused
     * frame.
     */
    public void setPause() {
        if (videoView != null) {
            videoView.pause();
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void setRestart() {
        if (videoView != null) {
            videoView.start();
            imageView.setVisibility(View.GONE);
        }
    }
}
