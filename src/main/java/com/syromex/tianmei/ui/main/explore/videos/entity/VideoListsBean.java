/*
 * Holds one page of video rows from the list call. Each row is a MultiItemEntity, so a multi-type
 * adapter from BaseRecyclerViewAdapterHelper can show it. records stays null until filled, and the
 * rows have getters only, so they are read, not edited.
 */
package com.syromex.tianmei.ui.main.explore.videos.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One page of videos.
 */
public class VideoListsBean {
    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * One video row; content holds the cover image URL. Every row uses the main layout (type 0).
     */
    public static class RecordsBean implements MultiItemEntity {
        private String id;
        private String title;
        private String content;
        private String videoPlayUrl;
        private String createTime;
        private String updateTime;
        private int playCount;
        /**
         * Both counts are ints and read as 0 when the response leaves them out.
         */
        private int commentCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getVideoPlayUrl() {
            return videoPlayUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getPlayCount() {
            return playCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        @Override
        public int getItemType() {
            // A constant, so the row type never depends on the row's data; a second row kind would
            // need its own value here and its own layout registered in the adapter.
            return 0;
        }
    }
}
