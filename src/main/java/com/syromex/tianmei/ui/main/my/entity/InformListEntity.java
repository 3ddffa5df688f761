package com.syromex.tianmei.ui.main.my.entity;

/**
 * One notice. type says what messageId points to (1 an order, 2 to 4 other content); jump 1 makes
 * it open that; isRead "0" unread, "1" read.
 */
public class InformListEntity {
    private String messageId;
    private int type;
    private int jump;
    private String title;
    private String content;
    private String pic;
    private String createTime;
    private String isRead;

    public String getMessageId() {
        return messageId;
    }

    public int getType() {
        return type;
    }

    public int getJump() {
        return jump;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
