/*
 * Adapts one message record for the message list adapter. It branches on the combination of
 * messageType, type and sysInfoType to choose a view type, a summary line, a body text, a time
 * format and a picture. The branch conditions in getItemType, getDesc and getContent must stay in
 * step, because each combination gets its layout from one method and its texts from the others.
 */
package com.syromex.tianmei.ui.main.my.entity;

import com.syromex.tianmei.ui.main.explore.campaign.entity.CampaignEntity;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Dynamic;
import com.syromex.tianmei.ui.main.explore.dynamics.entity.Image;
import com.syromex.tianmei.ui.main.my.adapter.MessageItemRvAdapter;
import com.syromex.tianmei.utils.DateUtil;

public class MessageItemEntity implements MessageItemRvAdapter.IMessageEntity {
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String id;
    private String userId;
    private String createBy;
    private String createTime;
    private String content;
    private int messageType;
    private int type;
    private int sysInfoType;
    private int status;
    private String commment;
    private String objId;
    private String createUserName;
    private String picUrl;
    private String myComment;
    private CampaignEntity activity;
    private Dynamic article;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public int getItemType() {
        // Maps combinations to view types 0 to 4. messageType 2 with sysInfoType 7 or 8 reuses
        // types 0 and 1 of messageType 1 with sysInfoType 1 or 2. Any unmatched combination, e.g.
        // messageType 3 with type 2, falls to 4.
        if (messageType == 1 && sysInfoType == 1) {
            return 0;
        } else if (messageType == 1 && sysInfoType == 2) {
            return 1;
        } else if (messageType == 3 && (type == 1 && (sysInfoType == 1 || sysInfoType == 5 || sysInfoType == 9))) {
            return 2;
        } else if (messageType == 3 && type == 4) {
            return 3;
        } else if ((messageType == 2 && sysInfoType == 7)) {
            return 0;
        } else if (messageType == 2 && sysInfoType == 8) {
            return 1;
        }
        return 4;
    }

    @Override
    public String getDesc() {
        if (messageType == 2 || (messageType == 3 && type == 4)) {
            return content;
        }
        // Only messageType 3 system notices return content here; messageType 1 falls through to the
        // comment prefix.
        if (messageType == 3 && type == 1 && (sysInfoType == 1 || sysInfoType == 5 || sysInfoType == 9)) {
            return content;
        }

        // For messageType 1 the summary is a fixed prefix plus the comment text, and a null
        // comment is appended as "null".
        if (messageType == 1 && sysInfoType == 1) {
            return "评论我：" + commment;
        } else if (messageType == 1 && sysInfoType == 2) {
            return "回复我：" + commment;
        }
        return "";
    }

    @Override
    public String getContent() {
        // Returns null, not an empty string, when an article-backed combination has no article or
        // when no combination matches. Only messageType 3 with type 4 returns an empty string.
        if (messageType == 1 && sysInfoType == 1) {
            if (article != null) {
                return article.getContent();
            }
        } else if (messageType == 1 && sysInfoType == 2) {
            return "我的评论：" + myComment;
        } else if (messageType == 3 && (type == 1 && (sysInfoType == 1 || sysInfoType == 5 || sysInfoType == 9))) {
            if (article != null) {
                return article.getContent();
            }
        } else if (messageType == 3 && type == 4) {
            return "";
        } else if (messageType == 2 && sysInfoType == 7) {
            if (article != null) {
                return article.getContent();
            }
        } else if (messageType == 2 && sysInfoType == 8) {
            return "我的评论：" + myComment;
        }
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPortrait() {
        return picUrl;
    }

    @Override
    public String getName() {
        return createUserName;
    }

    @Override
    public String getTime() {
        // Only messageType 3 times are reformatted, from a full timestamp to month-day
        // hour:minute. All other times are returned as received.
        if (messageType == 3) {
            return DateUtil.parseStringFormat(createTime, "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm");
        }
        return createTime;
    }

    @Override
    public String getTitle() {
        if (activity != null) {
            return activity.getTitle();
        }
        return "";
    }

    @Override
    public String getPic() {
        // When an article is present, its image list must be non-null. The first image wins, then
        // the activity cover, then an empty string. An article with an empty image list falls
        // through to the activity.
        if (article != null && !article.getImages().isEmpty()) {
            return ((Image) article.getImages().get(0)).getUrl();
        } else if (activity != null) {
            return activity.getCover();
        }
        return "";
    }

}
