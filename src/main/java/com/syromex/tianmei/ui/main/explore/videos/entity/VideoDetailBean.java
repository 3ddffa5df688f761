/*
 * Read-only response tree for one video's page. The outer bean holds the video, the top-level
 * comments and the user's like flag; each comment holds its replies, and a reply can point at the
 * user it answers. Every class here has getters only, so the tree is filled as a whole and then
 * read. The lists have no defaults and stay null until filled, so callers should check them before
 * iterating.
 */
package com.syromex.tianmei.ui.main.explore.videos.entity;

import java.util.List;

/**
 * Video detail: the video itself, its comment tree and whether the user liked it.
 */
public class VideoDetailBean {
    private VideoMainInfoBean videoMainInfo;
    private List<TreeListBean> treeList;
    /**
     * The user's like state for the video itself, kept apart from the per-comment isFabulous ints.
     */
    private boolean likes;

    public VideoMainInfoBean getVideoMainInfo() {
        return videoMainInfo;
    }

    public List<TreeListBean> getTreeList() {
        return treeList;
    }

    public boolean isLikes() {
        return likes;
    }

    /**
     * The video; content holds the poster image URL.
     */
    public static class VideoMainInfoBean {
        private String id;
        private String title;
        private String content;
        private String videoPlayUrl;
        private String createTime;
        /**
         * The counts are plain ints, so a count the response leaves out reads as 0 rather than
         * failing.
         */
        private int playCount;
        private int likesCount;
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

        public int getPlayCount() {
            return playCount;
        }

        public int getLikesCount() {
            return likesCount;
        }

        public int getCommentCount() {
            return commentCount;
        }
    }

    /**
     * A top-level comment (createBy is the author's name) with its replies; isFabulous 1 means
     * the user liked it.
     */
    public static class TreeListBean {
        private String id;
        private String userId;
        private String createBy;
        private String picUrl;
        private String createTime;
        private String content;
        private int favoriteCount;
        /**
         * An int, not a boolean, so test it against 1; a value the response leaves out stays 0.
         */
        private int isFabulous;
        /**
         * Replies sit only one level deep: ChildrenBean has no children list of its own. A reply
         * to another reply therefore lands in this same list and is linked to the earlier reply
         * only through replyObj.
         */
        private List<ChildrenBean> children;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getCreateBy() {
            return createBy;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public int getFavoriteCount() {
            return favoriteCount;
        }

        public int getIsFabulous() {
            return isFabulous;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        /**
         * A reply; replyObj is the user answered to, when the reply answers another reply.
         */
        public static class ChildrenBean {
            private String id;
            private String commentId;
            private String createBy;
            private String userName;
            private String picUrl;
            private String createTime;
            private String content;
            /**
             * Null-check this before reading the answered user's name or portrait.
             */
            private ReplyObjBean replyObj;

            public String getId() {
                return id;
            }

            public String getCommentId() {
                return commentId;
            }

            public String getCreateBy() {
                return createBy;
            }

            public String getUserName() {
                return userName;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }

            public ReplyObjBean getReplyObj() {
                return replyObj;
            }

            /**
             * Carries only the answered user's display name and portrait, which is enough to label
             * the reply without another lookup.
             */
            public static class ReplyObjBean {
                private String userName;
                private String picUrl;

                public String getUserName() {
                    return userName;
                }

                public String getPicUrl() {
                    return picUrl;
                }
            }
        }
    }
}
