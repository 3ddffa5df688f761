package com.syromex.tianmei.ui.main.my.entity;

import com.syromex.tianmei.ui.main.explore.dynamics.entity.ListPage;

/**
 * Page of notices; same list/pageNo shape as ListPage.
 */
public class InformPageList<T> extends ListPage<T> {
}
