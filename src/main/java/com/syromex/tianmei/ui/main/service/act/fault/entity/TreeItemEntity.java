package com.syromex.tianmei.ui.main.service.act.fault.entity;

import com.syromex.tianmei.ui.main.service.adapter.FaultListAdapter;

import java.util.List;

/**
 * A node of the manual and fault trees: a category (with children) or an article (with content).
 */
public class TreeItemEntity implements FaultListAdapter.IData {
    private String id;
    private String title;
    private String content;
    private List<TreeItemEntity> children;

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    public List<TreeItemEntity> getChildren() {
        return children;
    }
}
