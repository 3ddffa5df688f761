package com.syromex.tianmei.ui.main.my.entity;

import com.syromex.tianmei.dialog.ListDialogFragment;

/**
 * One after-sales reason, offered in the reason list.
 */
public class AfterReasonEntity implements ListDialogFragment.ListEntity {
    private String id;
    private String reason;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return reason;
    }
}
