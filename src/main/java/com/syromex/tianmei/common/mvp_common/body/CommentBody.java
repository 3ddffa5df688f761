/*
 * Holds the fields of a comment or reply. The constructor fills five of them, while commentId and
 * replyObjId stay null unless their setters are called after construction.
 */
package com.syromex.tianmei.common.mvp_common.body;

public class CommentBody {

    /**
     * 信息类型
     */
    private String infoType;
    /**
     * 评论内容
     */
    private String content;
    /**
     * 信息编号
     */
    private String infoId;
    /**
     * 指定评论id
     */
    private String commentId;
    /**
     * 回复类型
     */
    private String reply;
    /**
     * 被回复的对象id
     */
    private String replyObjId;
    /**
     * mac地址
     */
    private String mac;

    /**
     * Every value is stored as given, including null; reply is a String code, not an int.
     */
    public CommentBody(String infoType, String content, String infoId, String reply, String mac) {
        this.infoType = infoType;
        this.content = content;
        this.infoId = infoId;
        this.reply = reply;
        this.mac = mac;
    }

    /**
     * Optional; leaving it unset keeps commentId null.
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setReplyObjId(String replyObjId) {
        this.replyObjId = replyObjId;
    }

}
