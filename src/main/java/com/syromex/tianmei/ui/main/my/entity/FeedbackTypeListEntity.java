package com.syromex.tianmei.ui.main.my.entity;

import com.syromex.tianmei.dialog.ListDialogFragment;

/**
 * One feedback type, offered in the type list.
 */
public class FeedbackTypeListEntity implements ListDialogFragment.ListEntity {
    private String id;
    private String name;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return name;
    }
}
