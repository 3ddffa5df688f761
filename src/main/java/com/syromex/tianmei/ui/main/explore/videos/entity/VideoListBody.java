package com.syromex.tianmei.ui.main.explore.videos.entity;

/**
 * Request body of the video calls: a list page (title, pageNo, pageSize) or one video (videoId or
 * videoInfoId), with the like/play type, the like direction ("add"/"cancel") and a comment id.
 */
public class VideoListBody {
    private String title;
    private String pageNo;
    private String pageSize;
    private String videoId;
    private String videoInfoId;
    private String type;
    private String fabulousType;
    private String commentId;

    public VideoListBody() {
    }

    public VideoListBody(String title, String pageNo, String pageSize) {
        this.title = title;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoInfoId(String videoInfoId) {
        this.videoInfoId = videoInfoId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFabulousType(String fabulousType) {
        this.fabulousType = fabulousType;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
