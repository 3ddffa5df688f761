package com.syromex.tianmei.ui.main.market.body;

import com.syromex.tianmei.base.body.BaseBody;

import java.util.List;

/**
 * Request body for reviewing an order: the text and the uploaded picture URLs.
 */
public class OrderCommentBody extends BaseBody {
    private String orderId;
    private String content;
    private List<String> filesList;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFilesList(List<String> filesList) {
        this.filesList = filesList;
    }
}
