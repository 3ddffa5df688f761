/*
 * Builds a report on an object. The int report type, meant to be TYPE_DYNAMIC or TYPE_COMMENT, is
 * stored as its decimal string.
 */
package com.syromex.tianmei.common.mvp_common.body;

public class ReportBody {

    /**
     * 举报类型
     * 1：动态
     * 2：评论
     */
    public static final int TYPE_DYNAMIC = 1;
    public static final int TYPE_COMMENT = 2;

    /**
     * 信息类型
     */
    private String type;
    /**
     * 举报内容
     */
    private String content;
    /**
     * 被举报对象id
     */
    private String objId;

    public ReportBody(String objId, int reportType, String content) {
        this.objId = objId;
        // Example: TYPE_COMMENT (2) becomes the string "2".
        type = String.valueOf(reportType);
        this.content = content;
    }
}
