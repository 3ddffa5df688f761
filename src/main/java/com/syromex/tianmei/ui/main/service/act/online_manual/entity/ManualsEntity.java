package com.syromex.tianmei.ui.main.service.act.online_manual.entity;

import com.syromex.tianmei.ui.main.service.adapter.OnlineManualRvAdapter;

/**
 * One online manual; its id opens the manual's chapter tree.
 */
public class ManualsEntity implements OnlineManualRvAdapter.IData {
    private String id;
    private String title;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
