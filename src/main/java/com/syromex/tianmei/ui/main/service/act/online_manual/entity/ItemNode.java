package com.syromex.tianmei.ui.main.service.act.online_manual.entity;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * A row of the online-manual tree: a section (item type 1, with child nodes) or an article (type 2,
 * with content). checked marks the article last opened.
 */
public class ItemNode extends BaseExpandNode {
    private final List<BaseNode> childNode;
    private final String title;
    private final String content;
    private int itemType;
    private boolean checked;

    public ItemNode(List<BaseNode> childNode, String title, String content) {
        this.childNode = childNode;
        this.title = title;
        this.content = content;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
